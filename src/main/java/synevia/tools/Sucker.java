/*
 * Background thread that keeps draining text from a ClineProcess and assembles it into lines
 * passed to p.out.printLine. Tabs become four spaces and other control characters are dropped.
 */
package synevia.tools;

import de.synevia.util.Tracer;

/**
 * Liest die Ausgabe eines ClineProcess und gibt sie zeilenweise weiter.
 *
 */

class Sucker extends Thread {
	ClineProcess p;
	public Sucker(ClineProcess p) {
		this.p=p;
	}

	StringBuffer buffer=new StringBuffer(200);
	/**
	 * Flushes any unfinished last line before the thread is stopped.
	 */
	public void stopMe(){
		if(buffer.length() > 0 && p.out != null){
			p.out.printLine(buffer.toString());
			buffer.setLength(0);
		}
		Tracer.This.println("sucker stopping");
		this.stop();
	}

	public void run() {
			
		while(true){
			char c=0;
			String s;
			while((s=p.privateRead()).length()>0){
				Tracer.This.println("sucker read:"+c);
				for(int n=0;n<s.length();n++){
					c=s.charAt(n);
					if(p.out != null){
						if(c== '\n'){
							p.out.printLine(buffer.toString());
							buffer.setLength(0);
						}else if(c=='\t'){
							buffer.append("    ");
						}else if(c <' '){
							// Unprintable char, ignore
						}else{
							buffer.append(c);
						}
					}else{
						buffer.append(c);
					}
				}
			}
		}
	}
}
