package unnamed;

import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

// Terminates the debugged VM.
class ExitVmAction implements BooleanAction {
    // Owning controller; supplies the VM and lifecycle hooks.
    final DebugController controller;

    ExitVmAction(DebugController controller) {
        this.controller = controller;
    }

    public boolean run() {
        controller.clearVariables();

        try {
            controller.vm.exit(0);
            return true;
        } catch (VMOutOfMemoryException e) {
            return true;
        } catch (VMDisconnectedException e) {
            return true;
        }
    }

    @Override
    public String toString() {
        return label;
    }

    // Obfuscated
    private static String label = decodeString(toCharBuffer(""));

    // Perturbs a string into an obfuscated char buffer.

    private static char[] toCharBuffer( String original ) {
        char[] buffer = original.toCharArray();
        if ( buffer.length == 1 ) {
            buffer[0] ^= (char) 36;
        }
        return buffer;
    }

    // Recovers the original string from an obfuscated char buffer.

    private static String decodeString( char[] buffer ) {
        for ( int index = 0, length = buffer.length; length > index; index++ ) {
            buffer[index] ^= (char) ((int) (index % 5) / 1 == 0 ? 101 : ((int) (index % 5) > 1 ? ((int) (index % 5) > 2 ? ((int) (index % 5) > 3 ? 36 : 53) : 35) : 75));
        }
        return new String(buffer).intern();
    }
}
