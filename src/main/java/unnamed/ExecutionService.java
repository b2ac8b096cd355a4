package unnamed;

import java.awt.Component;
import java.util.List;

public interface ExecutionService 
	{
	/**
	 * Invoke the given target with the given mode, template and arguments.
	 */
	void invoke(Object className, int mode, String template, String[] args,
			Callback2 handler, Component owner);
	/**
	 * Returns the items that match the given name for the given mode.
	 */
	List findItems(String name, int mode);
    /**
    * Resolves the given name in the context of the second argument.
    */
	String resolveName(final String name, final String fqcn);
	}
