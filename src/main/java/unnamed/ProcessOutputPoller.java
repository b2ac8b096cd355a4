/*
 * Polls a RunController's process on each action event. It checks whether the process has ended,
 * drains stderr into the controller's outputBuffer while removing escape sequences, discards up to
 * 1000 bytes of stdout, and passes output on through writeOutputBytes. While the process runs,
 * each call reads at most one chunk and writes at most the first complete line, then restarts
 * workbenchTimer for the next poll. Once exitValue succeeds, the remaining output is drained and
 * written in full, and the process reference is cleared. All parsing state lives in controller
 * fields, so it carries across calls.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class ProcessOutputPoller implements ActionListener {
   final RunController controller;

   ProcessOutputPoller(RunController pc) {
    controller = pc;
   }

   public void actionPerformed(ActionEvent event) {
    boolean processActive = false;
    boolean hasProcessData = false;
    if (controller.process == null) return;

    try {
     // exitValue throws IllegalThreadStateException while the process is still running, so
     // processActive becomes true only after the process has ended.
     controller.exitCode = controller.process.exitValue();
        processActive = true;
        // Pauses 250 ms before the final drain of the streams.
        ThreadUtil.sleepQuietly(250);
    } catch (IllegalThreadStateException ignored) {
    }

    try {
     if (controller.stderrStream != null) {
      int available;
      while ((available = controller.stderrStream.available()) > 0) {
       // The read is capped at the free space after outputPosition, so it stays within
       // outputBuffer.
       int readLen = controller.stderrStream.read(controller.outputBuffer, controller.outputPosition, Math.min(available, controller.outputBuffer.length - controller.outputPosition));
       if (readLen <= 0) break;

       int offset = 0;

          // the first byte of the stream gives the escape character, the second is skipped
          if (controller.lineCount < 2) {
           // lineCount counts the two leading bytes consumed so far, and offset counts how many of
           // them this chunk held; the rest of the chunk is shifted left by that amount.
           if (controller.lineCount == 0) {
            controller.escapeByte = controller.outputBuffer[controller.outputPosition];
            ++controller.lineCount;
            --readLen;
            ++offset;
           }

           if (controller.lineCount == 1 && readLen > 0) {
            ++controller.lineCount;
            --readLen;
            ++offset;
           }

           if (readLen <= 0) break;
           System.arraycopy(controller.outputBuffer, offset, controller.outputBuffer, 0, readLen);
          }

          // remove escape sequences from the output
          if (controller.escapeByte != 32) {
           // Filtering compacts bytes in place: outIdx trails i, and only kept bytes are copied
           // down. An escapeByte of 32 turns filtering off.
           int outIdx = controller.outputPosition;

           for (int i = controller.outputPosition; i < controller.outputPosition + readLen; ++i) {
            byte b = controller.outputBuffer[i];

            // outputOffset 1 means the byte after escape and 68 is being dropped. If that byte is
            // 13 the state moves to 2, and the next 10 is dropped as well. Example: escape, 68,
            // 13, 10 all vanish.
            if (controller.outputOffset == 1) {
             if (b == 13) {
              controller.outputOffset = 2;
             } else {
              controller.outputOffset = 0;
             }
            } else if (controller.outputOffset == 2 && b == 10) {
             controller.outputOffset = 0;
            } else if (controller.hasExited) {
             // hasExited marks that the previous byte was escapeByte. After an escape, 68 starts
             // the drop sequence; any other byte is kept, and the escape itself is dropped.
             if (b == 68) {
              controller.outputOffset = 1;
             } else {
              controller.outputBuffer[outIdx++] = b;
             }

             controller.hasExited = false;
            } else if (b == controller.escapeByte) {
             controller.hasExited = true;
            } else {
             controller.outputBuffer[outIdx++] = b;
            }
           }

           readLen = outIdx - controller.outputPosition;
          }

          controller.outputPosition += readLen;

          // While the process runs, only one chunk is read per poll. After it ends, the loop keeps
          // reading, writing out the buffer whenever it fills.
          if (!processActive) break;
          if (controller.outputPosition == controller.outputBuffer.length) {
           controller.writeOutputBytes(controller.outputBuffer, controller.outputPosition, 0);
           controller.outputPosition = 0;
          }
         }
      }

    int maxBytes = 0;

      // Stdout is read into a throwaway buffer, up to 1000 bytes per call, and never passed on.
      if (controller.stdoutStream != null && (maxBytes = controller.stdoutStream.available()) > 0) {
       byte[] tempBuf = new byte[1000];
       controller.stdoutStream.read(tempBuf, 0, Math.min(maxBytes, tempBuf.length));
      }
    } catch (IOException ignored) {
    }

    if (controller.outputPosition > 0) {
     // A full buffer or an ended process writes everything out.
     if (controller.outputPosition == controller.outputBuffer.length || processActive) {
      controller.writeOutputBytes(controller.outputBuffer, controller.outputPosition, 0);
      controller.outputPosition = 0;
     } else {
      // write out the buffered output up to the first complete line
      boolean flushed = false;
      int lineStart = 0;

      while (lineStart < controller.outputPosition) {
       if (controller.outputBuffer[lineStart] != 10) {
        ++lineStart;
        continue;
       }

       // Example: buffer "ab\ncd" with outputPosition 5 writes 3 bytes, moves "cd" to the front
       // and leaves outputPosition at 2.
       controller.writeOutputBytes(controller.outputBuffer, lineStart + 1, 0);
       if (controller.outputPosition - lineStart - 1 > 0) {
        System.arraycopy(controller.outputBuffer, lineStart + 1, controller.outputBuffer, 0, controller.outputPosition - lineStart - 1);
       }

       controller.outputPosition -= lineStart + 1;
       flushed = true;
       break;
      }

      // With no newline in the buffer, the partial line is written anyway.
      if (!flushed) {
       controller.writeOutputBytes(controller.outputBuffer, controller.outputPosition, 0);
       controller.outputPosition = 0;
      }
     }
    }

    if (processActive) {
     controller.process = null;
     // Session cleanup runs in workbench mode or when ActionManager has no session.
     if (controller.workbenchMode || ActionManager.getInstance().getSession() == null) {
      controller.cleanupSession(false, false);
     }
    } else {
     controller.workbenchTimer.start();
    }
   }
}
