/*
 * Contract for an object with a readable and writable integer level and a write-only integer mode.
 */
package unnamed;

public interface LevelProperty {
   void setLevel(int level);

   int getLevel();

   void setMode(int mode);
}
