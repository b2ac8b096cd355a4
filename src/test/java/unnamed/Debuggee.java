/*
 * Compiles the fixed Target program with javac into a temporary folder and launches it under JDI
 * with the default launching connector. The constructor waits until the main thread stops at a
 * breakpoint on the entry of stop(). It can place that breakpoint only after Target's
 * ClassPrepareEvent, because the class has no method locations until it is loaded. Every event set
 * other than the breakpoint's is resumed so the program runs on. The tests then share vm and the
 * suspended thread, reading frame 1, run(). close() ends the process.
 */
package unnamed;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;

import javax.tools.ToolProvider;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * A small Java program, compiled at test time and started under JDI, stopped at a breakpoint at
 * the entry of its method stop(); frame 1 is then run(), with its locals set.
 */
final class Debuggee implements AutoCloseable {
    /**
     * run() fills one local of each kind (int, long, double, short, char, String, Object, boolean)
     * before calling stop(), so frame 1 holds them all at the breakpoint.
     */
    static final String SOURCE = String.join("\n",
            "public class Target {",
            "    static int counter = 7;",
            "    int field = 3;",
            "    String name = \"abc\";",
            "    int[] arr = {1, 2, 3};",
            "    static int twice(int x) { return 2 * x; }",
            "    int plus(int a, int b) { return a + b + field; }",
            "    public String toString() { return \"Target\" + field; }",
            "    public static void main(String[] args) { new Target().run(); }",
            "    void run() {",
            "        int i = 5; long l = 6L; double d = 1.5; short sh = 2; char c = 'A';",
            "        String s = \"xy\"; Object o = name; boolean t = true;",
            "        stop();",
            "        System.out.println(i + l + d + s + o + t + sh + c);",
            "    }",
            "    void stop() { }",
            "}");

    final VirtualMachine vm;
    final ThreadReference thread;
    private final Path dir;

    Debuggee() throws Exception {
        dir = Files.createTempDirectory("debuggee");
        Path source = dir.resolve("Target.java");
        Files.writeString(source, SOURCE);
        // -g writes the local variable tables, without which JDI cannot list or name the locals of
        // run(). A non-zero result from javac means the compile failed.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", "-d", dir.toString(), source.toString()) != 0) {
            throw new IllegalStateException("debuggee does not compile");
        }
        LaunchingConnector launcher = Bootstrap.virtualMachineManager().defaultConnector();
        Map<String, Connector.Argument> arguments = launcher.defaultArguments();
        arguments.get("main").setValue("Target");
        // The compiled class exists only in the temporary folder, so that folder is the launched
        // VM's whole class path.
        arguments.get("options").setValue("-cp " + dir);
        vm = launcher.launch(arguments);
        ClassPrepareRequest prepare = vm.eventRequestManager().createClassPrepareRequest();
        prepare.addClassFilter("Target");
        prepare.enable();
        ThreadReference stopped = null;
        // An overall limit of 20 seconds, checked after each wait of at most one second, so the
        // deadline holds even when no event arrives.
        long end = System.currentTimeMillis() + 20000;
        while (stopped == null && System.currentTimeMillis() < end) {
            EventSet events;
            try {
                events = vm.eventQueue().remove(1000);
            } catch (com.sun.jdi.VMDisconnectedException e) {
                break;
            }
            if (events == null) {
                continue;
            }
            for (Event event : events) {
                if (event instanceof ClassPrepareEvent) {
                    ReferenceType type = ((ClassPrepareEvent) event).referenceType();
                    // Target declares one stop(), so the first match is that method. Its location
                    // is the method's first code index, which is its entry.
                    Location location = type.methodsByName("stop").get(0).location();
                    BreakpointRequest breakpoint = vm.eventRequestManager().createBreakpointRequest(location);
                    // Only the thread that hits the breakpoint is suspended, so the VM's other
                    // threads keep running while tests inspect it.
                    breakpoint.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
                    breakpoint.enable();
                } else if (event instanceof BreakpointEvent) {
                    stopped = ((BreakpointEvent) event).thread();
                }
            }
            // The set that holds the breakpoint stays suspended so the thread remains at stop();
            // every other set, including the VM's start event, is resumed.
            if (stopped == null) {
                events.resume();
            }
        }
        if (stopped == null) {
            close();
            // After close() has ended the process, its stderr and stdout are read into the message
            // so the failure shows why it never stopped.
            throw new IllegalStateException("debuggee did not stop: " + new String(vm.process().getErrorStream().readAllBytes()) + new String(vm.process().getInputStream().readAllBytes()));
        }
        thread = stopped;
    }

    /** The object whose run() is stopped (frame 1). */
    com.sun.jdi.ObjectReference self() throws Exception {
        // Frame 0 is stop() and frame 1 its caller run(), whose this is the Target created in
        // main.
        return thread.frame(1).thisObject();
    }

    @Override
    public void close() {
        try {
            // exit can throw when the VM has already disconnected; destroyForcibly still ends the
            // process in that case.
            vm.exit(0);
        } catch (RuntimeException e) {
            // already gone
        }
        vm.process().destroyForcibly();
    }
}
