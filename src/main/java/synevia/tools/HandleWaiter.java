/*
 * Watches a started process through two files. It polls until the handle file appears, reads a
 * numeric handle from it and stores it on the ConsoleProc, then polls for the output file. It
 * streams that file's bytes as lines to the INCPrintOut until the process exits. The exit code
 * goes to processTerminated, or -2 when the handle or output never arrives, and both files are
 * deleted after a normal exit.
 */
package synevia.tools;

import BriteZo.VFile;

import de.synevia.util.Tracer;

import java.io.File;
import java.io.FileInputStream;

class HandleWaiter extends Thread
{
	private final String
		handleFile, outFile;

	private final INCPrintOut
		out;

	private final Process
		process;
		
	HandleWaiter(
		String handleFile,
		INCPrintOut out,
		Process process,
		String outFile,
		String name
	)
	{
		super(name);

		this.handleFile = handleFile;
		this.out = out;
		this.process = process;
		this.outFile = outFile;
	}
	//-----------------------------------------------------------------

	public void
	run()
	{
		try
		{
			// countdown is shared by both waits: this loop gives up at 50, about 51 polls of 300
			// ms, and the output-file wait below continues from the same count up to 200.
			for (
				int countdown = 0;
				;
				countdown++
			)
			{
				File
					f = new File(this.handleFile);

				if (f.exists())
				{
					FileInputStream
						fis = new FileInputStream(handleFile);

					StringBuffer
						sb = new StringBuffer(10);

					int
						i;

					// Reads until a space, control character or end of stream (-1), so a trailing
					// newline ends the number.
					while ((i=fis.read()) > ' ')
					{
						sb.append((char)i);
					}

					fis.close();

					int key = 0;
					
					try
					{
						// A malformed handle is only traced; the code still goes on to wait for
						// the output file.
						key = Integer.parseInt(sb.toString());
						
Tracer.This.println(
	"************ got Handle " + key
);

						((ConsoleProc)process).handle = key;
						//remember the process handle
					
						try
						{
							new VFile("#process/"+key).delete();
						}
						catch (Exception ex)
						{
							ex.printStackTrace(Tracer.This);					
						}

						if (key == -1)
						{
							Executor.asyncPrintLine(out, "unable to read PID");

							out.processTerminated(-2);

							return;
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace(Tracer.This);
					}

					// Example: if the handle was seen at countdown 10, this wait sleeps 500 ms per
					// try until countdown passes 200, so about 191 tries, roughly 95 seconds.
					for (
						boolean ended = false;
						!ended;
					)
					{
						f = new File(this.outFile);

						if (f.exists())
						{
							fis = new FileInputStream(this.outFile);

							ended = true;
							
							for (
								StringBuffer sb1 = new StringBuffer(200);
								ended;
								//runs until the process has returned
							)
							{
								// Reads what has been written so far, stopping at end of stream
								// (-1) or a zero byte; the next pass resumes at the same stream
								// position.
								while ((i=fis.read()) > 0)
								{
									if (out != null)
									{
										// A newline flushes the line, a tab becomes four spaces,
										// and other bytes below 32, such as '\r', are dropped.
										if (i == '\n')
										{
											Executor.asyncPrintLine(out, sb1.toString());
											
											sb1.setLength(0);
										}
										else if (i == '\t')
										{
											sb1.append("    ");
										}
										else if (i >= 32)
										{
											sb1.append((char)i);
										}
									}
									else
									{
										Tracer.This.print((char)i);
									}
								}
								
								try
								{
									// exitValue throws while the process still runs; the catch
									// keeps ended true, so the stream is read again after the
									// sleep.
									i = process.exitValue();

									if (this.out != null)
									{
										// Flushes a last line that had no trailing newline.
										if (sb1.length() > 0)
										{
											Executor.asyncPrintLine(out, sb1.toString());
										}

Tracer.This.println(
	"**proc returned:"+
	i
);

										try
										{
											this.out.processTerminated(i);
										}
										catch(Exception ex)
										{
											ex.printStackTrace(Tracer.This);
										}
									}

									// Clearing ended stops the loop after one more sleep.
									ended = false;
								}
								catch (Exception ex)
								{
ex.printStackTrace(Tracer.This);
									ended = true;
								}

								Thread.sleep(500);
							}//for

							fis.close();

							Tracer.This.println("terminating process...");

							f = new File(this.outFile);

							f.delete();

							f = new File(this.handleFile);

							f.delete();

Tracer.This.println("... process terminated");

							return;
						}//out file exists
						
						Thread.sleep(500);
						
						countdown++;

Tracer.This.println("waiting for file");

						if (countdown > 200)
						{	
							break;//didn't start process
						}
					}//for

					Executor.asyncPrintLine(
						this.out,
						"failed to start process or no output done"
					);

					this.out.processTerminated(-2);
					//we didn't start the process

					return;
				}//if file exists

Tracer.This.println("waiting for Handle " + this.handleFile);

				Thread.sleep(300);

				if (countdown >= 50)
				{
					break;//didn't start process
				}
			}//for

			Executor.asyncPrintLine(
				this.out,
				"failed to start process"
			);

			this.out.processTerminated(-2);
			//we didn't start the process
		}
		catch (Exception ex)
		{
ex.printStackTrace(Tracer.This);
		}
	}
	//--------------------------------------------------------------
}
