/*
 * Static file helpers: one writes a string to a file as UTF-8, replacing its contents, and one
 * reads a whole file back as a UTF-8 string. A third builds crash-log text from the current date
 * and a stack trace. I/O errors are printed and swallowed, so callers see no exception. A failed
 * read returns null.
 */
package com.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Date;

public class GXCacheStringToFile {
	   
	    public   static  void saveCacheData(String cacheString, File cacheFile)
	    {
		        // A null file is ignored silently, with nothing written and no error reported.
		        if(cacheFile == null){
		            return ;
		        }
		        try{
		            
		            //create parent folder if not exist
		            if(cacheFile != null && cacheFile.getParentFile() != null){
		                cacheFile.getParentFile().mkdirs();
		            }
		          
		            // A FileOutputStream opened without append mode truncates the file, so
		            // existing content is replaced rather than extended.
		            if(!cacheFile.exists())
		                cacheFile.createNewFile(); 
		            
		            Writer writer = null;
		            try {
		    			writer = new BufferedWriter(new OutputStreamWriter(
		    					new FileOutputStream(cacheFile), ("UTF-8")));
		    			writer.write(cacheString);
		    			writer.close();
		    		} catch (UnsupportedEncodingException e) {
		    			e.printStackTrace();
		    		} catch (FileNotFoundException e) {
		    			e.printStackTrace();
		    		} catch (IOException e) {
		    			e.printStackTrace();
		    		}
		            
		            
		        }catch (Exception e) {
		        	 e.printStackTrace();
		            return;
		        }
	    }

	    public static String  readCacheData(File cacheFile)
	    {
	        String content = null;
	        // Returns null when the file is null or missing, or when reading fails.
	        if(cacheFile != null && cacheFile.exists())
	        {
	            InputStream inputStream = null;
	            try {
					inputStream = new FileInputStream(cacheFile);
					
					   BufferedInputStream bis = new BufferedInputStream(inputStream);
			            // The buffer is sized from available() and filled by a single read, then
			            // decoded as UTF-8.
			            byte[] buffer = new byte[bis.available()];
			            bis.read(buffer);
			            bis.close();
			            inputStream.close();
			            content =new String(buffer,"UTF-8");

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	             
        
	        }

	        return content;
	    }
	    //构建CrashLog字符串  
	    public static String buildCrashLog(Context mContext,String stackTrace)  
	    {  
	        StringBuilder sb=new StringBuilder();  
	        // Result shape: "#<date>\n#-------AndroidRuntime-------<trace>\n#end". The trace
	        // follows the header with no newline between them.
	        sb.append("#"+new Date().toString()+"\n");   
	        sb.append("#-------AndroidRuntime-------");    
	        sb.append(stackTrace);    
	        sb.append("\n#end");  
	        return sb.toString();  
	    }  



	   
}
