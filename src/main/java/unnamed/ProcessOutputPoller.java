package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class ProcessOutputPoller implements ActionListener {
   final RunController this$0;

   ProcessOutputPoller(RunController pc) {
    this$0 = pc;
   }

   public void actionPerformed(ActionEvent event) {
    boolean processActive = false;
    boolean hasProcessData = false;
    if (this$0.process == null) return;

    try {
     this$0.exitCode = this$0.process.exitValue();
        processActive = true;
        ThreadUtil.sleepQuietly(250);
    } catch (IllegalThreadStateException ignored) {
    }

    try {
     if (this$0.stderrStream != null) {
      int available;
      while ((available = this$0.stderrStream.available()) > 0) {
       int readLen = this$0.stderrStream.read(this$0.outputBuffer, this$0.outputPosition, Math.min(available, this$0.outputBuffer.length - this$0.outputPosition));
       if (readLen <= 0) break;

       int offset = 0;

          // the first byte of the stream gives the escape character, the second is skipped
          if (this$0.lineCount < 2) {
           if (this$0.lineCount == 0) {
            this$0.spaceByte = this$0.outputBuffer[this$0.outputPosition];
            ++this$0.lineCount;
            --readLen;
            ++offset;
           }

           if (this$0.lineCount == 1 && readLen > 0) {
            ++this$0.lineCount;
            --readLen;
            ++offset;
           }

           if (readLen <= 0) break;
           System.arraycopy(this$0.outputBuffer, offset, this$0.outputBuffer, 0, readLen);
          }

          // remove escape sequences from the output
          if (this$0.spaceByte != 32) {
           int outIdx = this$0.outputPosition;

           for (int i = this$0.outputPosition; i < this$0.outputPosition + readLen; ++i) {
            byte b = this$0.outputBuffer[i];

            if (this$0.outputOffset == 1) {
             if (b == 13) {
              this$0.outputOffset = 2;
             } else {
              this$0.outputOffset = 0;
             }
            } else if (this$0.outputOffset == 2 && b == 10) {
             this$0.outputOffset = 0;
            } else if (this$0.hasExited) {
             if (b == 68) {
              this$0.outputOffset = 1;
             } else {
              this$0.outputBuffer[outIdx++] = b;
             }

             this$0.hasExited = false;
            } else if (b == this$0.spaceByte) {
             this$0.hasExited = true;
            } else {
             this$0.outputBuffer[outIdx++] = b;
            }
           }

           readLen = outIdx - this$0.outputPosition;
          }

          this$0.outputPosition += readLen;

          if (!processActive) break;
          if (this$0.outputPosition == this$0.outputBuffer.length) {
           this$0.writeOutputBytes(this$0.outputBuffer, this$0.outputPosition, 0);
           this$0.outputPosition = 0;
          }
         }
      }

    int maxBytes = 0;

      if (this$0.stdoutStream != null && (maxBytes = this$0.stdoutStream.available()) > 0) {
       byte[] tempBuf = new byte[1000];
       this$0.stdoutStream.read(tempBuf, 0, Math.min(maxBytes, tempBuf.length));
      }
    } catch (IOException ignored) {
    }

    if (this$0.outputPosition > 0) {
     if (this$0.outputPosition == this$0.outputBuffer.length || processActive) {
      this$0.writeOutputBytes(this$0.outputBuffer, this$0.outputPosition, 0);
      this$0.outputPosition = 0;
     } else {
      // write out the buffered output up to the first complete line
      boolean flushed = false;
      int lineStart = 0;

      while (lineStart < this$0.outputPosition) {
       if (this$0.outputBuffer[lineStart] != 10) {
        ++lineStart;
        continue;
       }

       this$0.writeOutputBytes(this$0.outputBuffer, lineStart + 1, 0);
       if (this$0.outputPosition - lineStart - 1 > 0) {
        System.arraycopy(this$0.outputBuffer, lineStart + 1, this$0.outputBuffer, 0, this$0.outputPosition - lineStart - 1);
       }

       this$0.outputPosition -= lineStart + 1;
       flushed = true;
       break;
      }

      if (!flushed) {
       this$0.writeOutputBytes(this$0.outputBuffer, this$0.outputPosition, 0);
       this$0.outputPosition = 0;
      }
     }
    }

    if (processActive) {
     this$0.process = null;
     if (this$0.workbenchMode || ActionManager.getInstance().getSession() == null) {
      this$0.cleanupSession(false, false);
     }
    } else {
     this$0.workbenchTimer.start();
    }
   }
}
