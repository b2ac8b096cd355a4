package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.io.File;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

/**
 * A file chooser that searches folders for existing files.
 */
public class DirectoryChooserDialog extends FileChooserDialog2
{
/**
 * Decoded string constants.
 */
private static String[] strings = { decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare(""))
};

/**
 * This constructor creates a directory chooser dialog relative to the
 * specified component.
 */
public DirectoryChooserDialog( Component parent )
{
	super(FileChooserMode.SEARCH, parent, null, null, null, false, true,
			EnumSet.<FileChooserOption> noneOf(FileChooserOption.class));

	// Allow files and directories to be selected
	setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
	setDialogTitle(strings[3]);
	// Allow multiple selections
	setMultiSelectionEnabled( true );
	// Add controls for this dialog
	GBLPanel controls = getPanel();
	String check1msg = strings[7];
	final JCheckBox recurse = new JCheckBox(check1msg, true );
	controls.add( recurse, 33817 );
	String check2msg = strings[6];
	JCheckBox all = new JCheckBox(check2msg, true );
	controls.add( all, 33817 );
	addExtraControls();
	getDialog().setTitle(strings[5]);

	// Define approve button text and tooltip
	setApproveButtonText(strings[2]);
	setApproveButtonMnemonic('C');
	setApproveButtonToolTipText(strings[4]);

	setFilterByIndex( 3 );

	addActionListener( new RecurseActionListener(this, recurse, all) );
}	

/**
 * Scans a set of directories for matching files and opens them.
 */
final void startSearch( final List paths, final boolean all )
{
	if ( !RunController.confirmSessionsClosing(0, this, null, strings[0], true))
	{
		return;
	}
	FileOpenQueue queue = new FileOpenQueue( this, all);
	queue.files = paths;
	queue.onChange( false, 0, false);
}

/**
 * Collect all matching files from the specified directories.  Optionally,
 * perform this recursively.
 */
final void collectFiles( List paths, File[] files, boolean all )
{
	Set found = new HashSet();
	for( int i = 0; i < files.length; i++ )
	{
		collectFilesRecursive( found, paths, files[ i ], all );
	}
}

/**
 * Collect all matching files in the specified directory.  Optionally,
 * perform this recursively.
 */
private void collectFilesRecursive( final Set dirs, final List paths, final File file, final boolean all )
{
	// Plain files are collected when their name has the wanted ending
	if ( !file.isDirectory() )
	{
		if ( file.getName().endsWith( strings[1]))
		{
			paths.add( file );
		}
		return;
	}

	// Avoid infinite loops resulting from aliases
	if ( all )
	{
		if ( dirs.contains( file ) )
		{
			return;
		}
		dirs.add( file );
	}

	File[] files = file.listFiles();
	for( int i = 0; files != null && i < files.length; i++ )
	{
		if ( files[i].isDirectory() && !all )
		{
			continue;
		}
		collectFilesRecursive( dirs, paths, files[i], all );
	}
}

/**
 * First decoding step for a constant string.  The returned character
 * array is passed to the decode(char[]) method below.
 */
private static char[] prepare(String str) 
	{
	char[] chars = str.toCharArray();
	if(chars.length == 1)
		{
		chars[0] ^= 'l';
		}
	return chars;
	}

/**
 * Decodes the given array of characters to produce the original
 * String entry.  The String is automatically interned.
 */
private static String decode(char[] chars) 
	{
	for(int i=0,n=chars.length; i < n; i++)
		{
		//decode the string
		switch(i % 5) 
			{
			case 0:
				chars[i] = (char)(chars[i] ^ 85);
				break;
			case 1:
				chars[i] = (char)(chars[i] ^ 55);
				break;
			case 2:
				chars[i] = (char)(chars[i] ^ 50);
				break;
			case 3:
				chars[i] = (char)(chars[i] ^ 25);
				break;
			default:
				char b = 'l';
				chars[i] = (char)(chars[i] ^ b);
				break;
			}
		}
	return new String(chars).intern();
	}
}
