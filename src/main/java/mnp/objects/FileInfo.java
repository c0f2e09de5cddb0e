/*
 * Serializable record of a queued message: its XML text, file name, type and receipt date.
 * Instances are written to disk and read back as queue entries. Their ordering puts the oldest
 * entries first when they are collected in a sorted set.
 */
package mnp.objects;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class FileInfo implements Comparable, java.io.Serializable{

	private String filexml;
	private String filename;
	private String tipofile;
	private Date data_ricezione;

	
		public FileInfo() {
			super();
		}

		/**
		 * Orders by receipt date, earliest first, and equal dates by file name. A null date throws.
		 */
		public int compareTo(Object o){	
			
			FileInfo f = (FileInfo)o;	
				                         
			int ris = 0;
		
			// Date.after and before compare to the millisecond; with equal dates, names "a" and
			// "b" give a negative result, so "a" comes first.
			if(f.getData_ricezione().after(this.getData_ricezione()))
					ris= -1;
			else if(	f.getData_ricezione().before(this.getData_ricezione())
				)
						ris= 1;
			else
						ris= this.getFilename().compareTo(f.getFilename());
			
				
				return (ris);
				
		}

		/**
		 * Both hooks only call the default mechanism, so the field names and types are the stored
		 * format, and changing them can prevent reading files already queued.
		 */
		private void writeObject(java.io.ObjectOutputStream oos) throws IOException {
			oos.defaultWriteObject();	
		}
		
		private void readObject(java.io.ObjectInputStream ois) throws ClassNotFoundException, IOException {
			ois.defaultReadObject();	
		}
		
		public void setFilexml(String filexml) {
			this.filexml = filexml;
		}


		public String getFilexml() {
			return filexml;
		}


		public void setFilename(String filename) {
			this.filename = filename;
		}


		public String getFilename() {
			return filename;
		}


		public void setTipofile(String tipofile) {
			this.tipofile = tipofile;
		}


		public String getTipofile() {
			return tipofile;
		}


		public void setData_ricezione(Date data_ricezione) {
			this.data_ricezione = data_ricezione;
		}


		public Date getData_ricezione() {
			return data_ricezione;
		}

	
}
