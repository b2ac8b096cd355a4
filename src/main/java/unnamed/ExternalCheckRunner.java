/*
 * Runs an external checking process over a list of source lines and maps its output back to one
 * flag per line. runProcessCheck writes the joined lines to a temporary input file, creates a
 * temporary output file, builds the process arguments and class path from Settings, and starts a
 * session through RunController's interactions. It then reads the output file and hands both files
 * to FileUtils.deleteOrWarn. The returned array always has the length of the input list and stays
 * all false when no preset is available or either file can't be set up.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 *  Runs an external check on a list of lines and returns one result
 *  per line.
 */

public final class ExternalCheckRunner
   {
     /**
	 * Decoded string constants.
	 */
	private static String[] strings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))};
		
		
   /**
     * Private constructor
     */
   private ExternalCheckRunner()
      {
      }

    /**
     * Writes the lines to a temporary file, runs the check process on it and
     * reads back the results.  Each result character '1' marks the line at
     * the same index as passed.
     */
   public static boolean[] runProcessCheck( Component parent, List classPath, Settings settings, ProjectFile projFile, 
   	List lines, boolean isMethod)
      {
      // One flag per input line, all false until the output is read; every early return hands back
      // this array unchanged.
      boolean[] result = new boolean[ lines.size()];
      // Check to see if the appropriate settings are valid
      settings.setCurrentMode(3);
      // The mode is set to 3 before this check; without an available preset no process runs and
      // all flags stay false.
      if (!settings.isPresetAvailable())
         {
         return result;
         }

      File dataFile = new File( AppPaths.getDataDir(), strings[12]);

      StringBuilder code = new StringBuilder();
      
      // Lines are joined with one newline between them and none at the end, e.g. ["a","b"] gives
      // "a\nb", so line i of the file matches list entry i.
      for( int i = 0; i < lines.size(); i++)
      	{
      	if( i > 0)
      		{
      		code.append( '\n');
      		}
      	code.append( (String)lines.get( i));
      	}

      File in = null;
      try
         {
         in = File.createTempFile( strings[5], strings[13]);
         in.deleteOnExit();
         // A non-null result from writeFile is treated as failure: the input file goes to
         // deleteOrWarn and no check runs.
         if ( FileIndexCache.writeFile( in, code.toString()) != null)
            {
            FileUtils.deleteOrWarn( in, strings[1]);
            return result;
            }
         }
      catch (  IOException e)
         {
         return result;
         }

      File out = null;
      try
         {
         out = File.createTempFile( strings[10], strings[13]);
         out.deleteOnExit();
         }
      catch (  IOException e)
         {
         // If the output file can't be created, the already written input file is cleaned up
         // before returning.
         FileUtils.deleteOrWarn( in, strings[4]);
         return result;
         }

      // The parameters passed to the process.
      String execName = strings[3];
      String fileArgs = "" + in + strings[2] + out + "";
      String batchPara = "";
      String itemName = strings[8];
      String description = null;
      String clearPara = "";
      String vm = settings.getText(55);
      // With no VM text (null or empty), the first class path entry replaces the default item
      // name; an empty class path keeps the default.
      if (((vm == null) || (vm.length() == 0)) && classPath.size() >= 1)
         {
         itemName = (String)classPath.get(0);
         }
      String vmParas = settings.getText(50);
      String executeParas = settings.getText(51);

      // Built as settings text 54, a table string, the data directory's absolute path, then each
      // class path entry, each followed by the platform path separator, and finally a newline and
      // another table string.
      StringBuilder checkClassPath = new StringBuilder();
      checkClassPath.append(settings.getText(54));
      checkClassPath.append(strings[0]);
      checkClassPath.append(AppPaths.getDataDir().getAbsolutePath());
      checkClassPath.append(File.pathSeparator);
      for( int i = 0; i < classPath.size(); i++)
      	{
      	checkClassPath.append( (String)classPath.get( i));
      	checkClassPath.append(File.pathSeparator);
      	}
      checkClassPath.append("\n");
      checkClassPath.append(strings[7]);

      String vmOptions = settings.getPathString(88);
      String runOptions = settings.getPathString(89);
      String editor = settings.getText(56);
      String grepTemplate = settings.getText(57);

      // When startSession reports failure, the ActionManager's pending callbacks are run.
      if (!RunController.getInteractions().startSession(execName, strings[9], strings[11], vmOptions, runOptions,
         fileArgs, batchPara, dataFile.getAbsolutePath(), vm, parent, itemName, "", ClassPathUtil.readText(vm),
         clearPara, "", description, vmParas, executeParas, checkClassPath.toString(), 213, null, 23, null,
         null, editor, grepTemplate, projFile, null))
         {
         ActionManager.getInstance().runCallbacks();
         }
    
      // All done, now cleanup.
      FileUtils.deleteOrWarn( in, strings[6]);

      // The output is read before the file is handed to deleteOrWarn, so its content is captured
      // first.
      Object contentsObject = FileIndexCache.readChars( out );
      FileUtils.deleteOrWarn( out, strings[14]);
      if ( contentsObject != null && (contentsObject instanceof char[]))
         {
         char[] removed = (char[])contentsObject;
         // Copies up to the shorter of the two lengths; character i equal to '1' sets flag i, e.g.
         // output "101" for four lines gives true, false, true, false.
         for(int i = 0; ( i < result.length) && (i < removed.length); i++)
         	{
         	result[i] = (removed[i] == '1');
         	}
         return result;
		   }
		 return result;       	
      }
      
   /**
    * Returns the characters of str, XORing the only character once more with a fixed key when the
    * string has exactly one.
    */
   private static char[] decodeChars(String str)
	   {
	   char[] chars = str.toCharArray();
	   if(chars.length == 1)
		   {
		   chars[0] ^= '\'';
		   }
	   return chars;
	}

   private static String decodeString(char[] chars)
	   {
	   // Each character is XORed with one of five keys chosen by its index mod 5, so the keys
	   // repeat every five characters; the result is interned.
	   for(int i=0,n=chars.length; i < n; i++)
		   {
		   //decode the string
		   switch(i % 5)
			   {
			   case 0:
				   chars[i] = (char)(chars[i] ^ '=');
				   break;
			   case 1:
				   chars[i] = (char)(chars[i] ^ 19);
				   break;
			   case 2:
				   chars[i] = (char)(chars[i] ^ 'X');
				   break;
			   case 3:
				   chars[i] = (char)(chars[i] ^ 51);
				   break;
			   default:
				   char b = '\'';
				   chars[i] = (char)(chars[i] ^ b);
				   break;
			   }
		   }
		   return new String(chars).intern();
		}
   }
