package unnamed;

import java.awt.Component;
import java.util.List;

/**
 * Contract for a store of items keyed by MethodInfo. Items can be added with two string arrays, a
 * value, two flags, two strings, a callback and a component, then looked up by key or by string
 * with an int argument. Implementations also report readiness and resolve a name from two strings.
 */
public abstract interface Lookup
{
  public abstract void addItem(MethodInfo paramLookupKey, String[] paramArrayOfString1, String[] paramArrayOfString2, Object paramObject, boolean paramBoolean1, boolean paramBoolean2, String paramString1, String paramString2, Callback2 paramCallback2, Component paramComponent);
  
  public abstract List getItems(MethodInfo paramLookupKey, int paramInt);
  
  public abstract List findItems(String paramString, int paramInt);
  
  public abstract boolean isReady();
  
  public abstract String resolveName(String paramString1, String paramString2);
}
