/*
 * Three ways to read a whole file into a byte array: buffered stream copying, a FileChannel
 * filling a heap buffer, and a read-only memory map. Each one prints and rethrows IOException and
 * closes what it opened in finally. The first two check that the file exists and throw
 * FileNotFoundException with the path. The third leaves a missing file to RandomAccessFile. Array
 * sizes come from the file length cast to int, so files must fit within int range.
 */
package com.zl.common.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils {


	//BufferedInputStream & ByteArrayOutputStream
	 public static byte[] toByteArray(String filePath) throws IOException {

	        File f = new File(filePath);
	        if (!f.exists()) {
	            throw new FileNotFoundException(filePath);
	        }

	        // The file length is only the starting capacity; the stream grows if more bytes
	        // arrive.
	        ByteArrayOutputStream bos = new ByteArrayOutputStream(
	                (int) f.length());
	        BufferedInputStream in = null;
	        try {
	            in = new BufferedInputStream(new FileInputStream(f));
	            int buf_size = 1024;
	            byte[] buffer = new byte[buf_size];
	            int len = 0;
	            // read returns -1 at end of file. Each chunk of up to 1024 bytes is appended, so a
	            // 2500-byte file takes three reads: 1024, 1024 and 452.
	            while (-1 != (len = in.read(buffer, 0, buf_size))) {
	                bos.write(buffer, 0, len);
	            }
	            return bos.toByteArray();
	        } catch (IOException e) {
	            e.printStackTrace();
	            throw e;
	        } finally {
	            try {
	                if (in != null) {
	                    in.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            // Closing a ByteArrayOutputStream has no effect on its data, and toByteArray has
	            // already copied it.
	            bos.close();
	        }
	    }
	//FileInputStream & getChannel
		 public static byte[] toByteArray2(String filePath) throws IOException {
			 FileChannel fc = null;

	        File f = new File(filePath);
	        if (!f.exists()) {
	            throw new FileNotFoundException(filePath);
	        }
	        FileInputStream in = null;
	        try {
	            in = new FileInputStream(f);
	            fc = in.getChannel();
	            // The buffer is sized to hold the whole file.
	            ByteBuffer bb = ByteBuffer.allocate((int)fc.size());
	            // The loop ends when read returns 0, which happens once the buffer is full, or -1
	            // at end of file.
	            while((fc.read(bb))>0){
	            
	            }
	            // array() returns the whole backing array, which matches the file because the
	            // buffer was sized to it.
	            return bb.array();
	        } catch (IOException e) {
	            e.printStackTrace();
	            throw e;
	        } finally {
	            try {
	               if (fc != null) {
	                   fc.close();
	               }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            try {
	                if (in != null) {
	                    in.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	           
	        }
	    }
		 //由MappedByteBuffer读取
	 public static byte[] toByteArray3(String filePath) throws IOException {
	        FileChannel fc = null;
	        try {
	            fc = new RandomAccessFile(filePath, "r").getChannel();
	            // load() asks the system to bring the mapped pages into memory before the copy;
	            // the isLoaded result goes to standard output.
	            MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0,
	                    fc.size()).load();
	            System.out.println(byteBuffer.isLoaded());
	            byte[] result = new byte[(int) fc.size()];
	            // Copies the remaining bytes. An empty file skips the copy and returns a
	            // zero-length array.
	            if (byteBuffer.remaining() > 0) {
	                byteBuffer.get(result, 0, byteBuffer.remaining());
	            }
	            return result;
	        } catch (IOException e) {
	            e.printStackTrace();
	            throw e;
	        } finally {
	            try {
	                if (fc != null) {
	                    fc.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	
}
