package synevia.tools;

import de.synevia.util.Tracer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 Ein Helferlein fuer Properties.
 Er nimmt im Hashtable entries verschiedene byte arrays auf und kann sie dann verbattern.
 Dazu gibt es createStream(Object ...),getStream(Object...) und save(String).
 
 Ausserdem koennen in denselben Hashtable wieder byte arrays hineingeladen werden.
 load und getStream(Object ...) dienen dafuer.
 
 Mit copyAbsolute() kann man eine Properties teilweise kopieren und verwenden.
 */

public class PropWriter {
	
	Hashtable entries=new Hashtable();
	Hashtable doubles=new Hashtable();
	String prefix="";

	/**
	 Komplettiert einen Namen ggf. um einen Prefix, und liefert einen outstream zurueck.
	 
	 @param o Objekt, dessen Klassenname ohne Package als Name dient.
	 
	 @see #createStream(String)
	 
	 */
	
	public DataOutputStream createStream(Object o){
		// Only the simple class name is used: "x.y.Foo" becomes "Foo", and with prefix "p" the key
		// is "p.Foo".
		String s=o.getClass().getName();
		int i=s.lastIndexOf(".");
		if(i >=0){
			s=s.substring(i+1);
		}
		return createStream(s);
	}

	/**
	 Komplettiert einen Namen ggf. um einen Prefix, und liefert einen outstream zurueck.
	 
	 @param s Der Einfachheit halber in Stringform.
	 
	 @see #createStream(Object)
	 
	 */

	public DataOutputStream createStream(String s){
		MyBA t = new MyBA();
		
		if(prefix.length()==0){
			// Stream ohne Prefix
		}else{
			// Stream mit Prefix
			s=prefix+"."+s;
		}
		// A name created twice is recorded in doubles. The newer stream replaces the older one,
		// and save only reports the duplicate.
		if(entries.get(s) != null){
			doubles.put(s,t);
		}
		entries.put(s,t);
		return new DataOutputStream(t);
	}

	public DataInputStream getStream(Object o){
		String s=o.getClass().getName();
		int i=s.lastIndexOf(".");
		if(i >=0){
			s=s.substring(i+1);
		}
		return getStream(s);
	}

	public boolean containsEntry(String s) {
		String name;
		
		if(prefix.length()==0){
			// Stream ohne Prefix
			name=s;
		}else{
			// Stream mit Prefix
			name=prefix+"."+s;
		}
		Object o=entries.get(name);
		return o != null;
	}
	
	/**
	 Liefert einen zuvor mittels createStream() belegten DataInputStream aus diesem Properties-Dumbo.
	 Falls der Stream nicht gefunden wird, wird ein DataInputStream auf einem leeren array geliefert.
 
	 @param s Der Einfachheit halber in Stringform.
	 
	 @see #load(String)
	 
	 */
	
	
	public DataInputStream getStream(String s){
		String in;
		
		if(prefix.length()==0){
			// Stream ohne Prefix
			in=s;
		}else{
			// Stream mit Prefix
			in=prefix+"."+s;
		}
		Object o=entries.get(in);
		byte b[]=null;
		if((o instanceof byte[])){
			b=(byte[])o;
		}else{
			if(o != null){
				MyBA mba= (MyBA)o;
				b= mba.getBuf();
			}
		}
		// An unknown name yields an empty stream, so the first read throws EOFException.
		if(b==null){
			b=new byte[0];
		}
		return new DataInputStream(new ByteArrayInputStream(b));
	}

	/**
	 * Keys of old that are missing or empty here take old's content, so a save keeps entries
	 * nobody rewrote. Keys starting with "tmp" are skipped, and old MyBA objects are shared, not
	 * copied.
	 */
	public void mergeBeforeSave(PropWriter old){
		
		//----- Nun alle Objekte pruefen, die veraendert wurden und oldpropset etwaige unberuehrte Eintraege zurueckgegeben
		Enumeration ke = old.entries.keys();
		while(ke.hasMoreElements()){
			String key=ke.nextElement().toString();
			// temporary backup Objekte ueberspringen
			if(key.startsWith("tmp")){
				continue;
			}
			if(! entries.containsKey(key)){
				entries.put(key,new byte[0]);
			}
			Object olde = entries.get(key);

			if(olde instanceof byte[]){
				byte olda[] = (byte[]) olde;
				if((olda == null || olda.length == 0)){
					Tracer.This.println("PROPWRITER MERGE:"+key);
					if(old.entries.get(key) instanceof byte[]){
						entries.put(key,new MyBA((byte[])old.entries.get(key)));
					}else{
						entries.put(key,(MyBA)old.entries.get(key));
					}
				}
			}else{
				if(olde instanceof MyBA){
					MyBA olda = (MyBA) olde;
					if((olda == null || olda.getBuf().length == 0)){
						Tracer.This.println("PROPWRITER MERGE:"+key);
						if(old.entries.get(key) instanceof byte[]){
							entries.put(key,new MyBA((byte[])old.entries.get(key)));
						}else{
							entries.put(key,(MyBA)old.entries.get(key));
						}
					}
				}
			}
		
		}

	}

	
	/**
		Liefert einen Writer der auf dem selben Hash basiert bei nun aber 'prefix.'
		jedem neuen Namen vorangestellt wird.
		
		@see #copyAbsolute(String)
		
	 */
	
	public PropWriter copy(String prefix){
		PropWriter t =new PropWriter();
		// Shares entries, so streams written through the copy are saved by the original; doubles
		// is not shared. For example, prefix "a" with copy("b") gives "a.b".
		t.entries=entries;
		t.prefix=this.prefix.length()>0?this.prefix+"."+prefix:prefix;
		return t;
	}

	/**
		Liefert einen Writer der auf dem selben Hash basiert bei nun aber ein absoluter prefix
		gesetzt wird.
		
		@see #copy(String)
		
	 */
	
	public PropWriter copyAbsolute(String s){
		PropWriter t =new PropWriter();
		t.entries=entries;
		t.prefix=s;
		return t;
	}

	
	/**
	 * File layout per entry: an int length, that many bytes, then the key in writeUTF form.
	 * Entries with count 0 are not written, so after load they are absent and getStream returns an
	 * empty stream.
	 */
	public void save(String filename) throws Exception{
		Tracer.This.println("PROPWRITER SAVE:"+filename );
		FileOutputStream fout=new FileOutputStream(filename);
		try{
		DataOutputStream out = new DataOutputStream(fout);
		Enumeration e = entries.keys();
		while(e.hasMoreElements()){
			String key=(String)e.nextElement();
			// Every entry must be a MyBA here. load stores plain byte arrays, and mergeBeforeSave
			// wraps only the keys it takes over from the old writer.
			MyBA bout = (MyBA)entries.get(key);
			byte b[]=bout.getBuf();
			int count=bout.getCount();
			if(count > 0){
				if(doubles.get(key) != null){
					Tracer.This.println("---------------- DOUBLED STREAM:"+key);
				}
				out.writeInt(count);
				out.write(b,0,count);
				out.writeUTF(key);
				Tracer.This.println("PROP SAVED:"+key+" count:"+count);
			}
		}
		}finally{
			fout.close();
		}
	}
	public void load(String filename) throws Exception{
		Tracer.This.println("PROPWRITE LOAD:"+filename );
		FileInputStream fout=new FileInputStream(filename);
		DataInputStream out = new DataInputStream(fout);
		int count=0;
		byte b[];
		String key;
		try{
			// Reads records until the stream ends; the EOFException is the normal exit from this
			// loop.
			while(true){
				count=out.readInt();
				b=new byte[count];
				out.readFully(b,0,count);
				key=out.readUTF();
				entries.put(key,b);
				Tracer.This.println("PROP LOADED:"+key+" count:"+count);
			}
		}catch(EOFException e){
		}finally{
			fout.close();
		}
	}
}
