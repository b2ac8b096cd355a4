/*
 * Starts a second JVM that waits for a debugger on a JDWP socket and reads the port it picked. It
 * attaches through the socket connector with a VmAttacher thread and checks that the attached
 * machine lists the main thread. The finally block ends the remote machine and the process in
 * every case, so a failed step does not leave a JVM waiting.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Attaching the debugger to a program that listens on a JDWP socket, as DebugController.attach
 * does it: the connector and its address argument are chosen there by hidden transport and
 * argument names (and the class stops at DebugController.java:444), so the test picks the socket
 * connector and runs the attaching thread itself.
 */
@Timeout(60)
class VmAttacherTest {
    @Test
    void attachesToAProgramListeningOnASocket() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // suspend=y holds the program before main runs until a debugger attaches, so -version
        // cannot finish first; address port 0 lets the agent pick a free port.
        Process program = new ProcessBuilder(java, "-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=127.0.0.1:0",
                "-version").redirectErrorStream(true).start();
        VirtualMachine vm = null;
        try {
            // The agent's first output line ends with the address it listens on, port last.
            String line = new BufferedReader(new InputStreamReader(program.getInputStream())).readLine();
            Matcher port = Pattern.compile("address: .*?(\\d+)$").matcher(line);
            assertTrue(port.find(), line);
            AttachingConnector connector = null;
            for (AttachingConnector c : Bootstrap.virtualMachineManager().attachingConnectors()) {
                // The socket transport is named dt_socket; if several connectors use it, the last
                // one found is kept.
                if (c.transport().name().equals("dt_socket")) {
                    connector = c;
                }
            }
            Map<String, Connector.Argument> arguments = connector.defaultArguments();
            arguments.get("hostname").setValue("127.0.0.1");
            arguments.get("port").setValue(port.group(1));
            VmAttacher attacher = new VmAttacher(connector, arguments);
            attacher.start();
            // The join is bounded so a hang fails the test instead of blocking it, and the result
            // is read through static getters afterwards.
            attacher.join(10000);
            assertNull(VmAttacher.getErrorMessage(attacher));
            vm = VmAttacher.getVm(attacher);
            assertNotNull(vm);
            assertTrue(vm.allThreads().stream().anyMatch(t -> t.name().equals("main")));
        } finally {
            if (vm != null) {
                vm.exit(0);
            }
            program.destroyForcibly();
        }
    }
}
