/*
 * Attaches to a target VM on its own thread through a JDI AttachingConnector. After run ends,
 * callers read the VirtualMachine or an error message through the static accessors; the fields
 * aren't volatile, so they should be read only after the thread has finished. Each handled
 * exception sets a message instead of the VM. release drops the connector and arguments, so call
 * it only after run.
 */
package unnamed;

import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;

import java.io.IOException;
import java.util.Map;

class VmAttacher extends Thread
{
	public VmAttacher(AttachingConnector connector, Map arguments)
	{
		this.connector = connector;
		this.arguments = arguments;
	}

	@Override
	public void run()
	{
		try
		{
				vm = connector.attach(arguments);
		}
		catch(IOException exc)
		{
				String message = exc.getMessage();
				// An IOException may carry no message, so a fixed fallback text is used before the
				// prefix is added and the start of the message is checked.
				if(message == null)
				{
					message = messages[2];
				}
				errorMessage = messages[1] + message;
				// Messages that start with a particular fixed text increment the shared
				// DebugController.connectionCount.
				if(message.startsWith(messages[3]))
				{
					DebugController.connectionCount++;
				}
		}
		catch(IllegalConnectorArgumentsException exc)
		{
			errorMessage = messages[1] + exc.getMessage();
		}
		catch(VMDisconnectedException exc)
		{
			// A disconnection or an out-of-memory condition each map to a fixed message with no
			// detail appended.
			errorMessage = messages[0];
		}
		catch(VMOutOfMemoryException exc)
		{
			errorMessage = messages[4];
		}
	}

	public void release()
	{
		connector = null;
		arguments = null;
	}

	static String getErrorMessage(VmAttacher attacher)
	{
		return attacher.errorMessage;
	}

	static VirtualMachine getVm(VmAttacher attacher)
	{
		return attacher.vm;
	}

	private AttachingConnector connector;

	private Map arguments;

	private String errorMessage;

	private VirtualMachine vm;

	private static char[] toXorChars(String input)
	{
		char[] carr = input.toCharArray();
		if(carr.length == 1) carr[0] ^= '1'; // ^ 49
		return carr;
	}

	private static String xorDecode(char[] carr)
	{
		int j = carr.length;
		for(int i = 0; j > i; i++)
		{
			carr[i] = (char)(carr[i] ^ (int)xorkey[i%5]);
		}
		return new String(carr).intern();
	}

	private static final int[] xorkey = new int[]{ 105, 87, 106, 94, 49 };
	private static String[] messages = new String[]{ xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
}
