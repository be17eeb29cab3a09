/*
 * Walks /sdcard recursively and stores the name and absolute path of every .mp3 or .m4a file
 * through mymusicDao. The public readFile lists the root and passes the result to the private
 * overload, which recurses into each subdirectory.
 */
package com.syvavik.ot;

import android.content.Context;

import com.syvavik.db.mymusicDao;

import java.io.File;

public class selectmusic {
	public selectmusic(Context context) {
		super();
		this.context = context;
		mdao=new mymusicDao(context);
	}
	Context context;
	mymusicDao mdao;
    public void readFile(){
	  
	  File[] file = new File("/sdcard").listFiles();  
	   
	  readFile(file);
    }
   /**
    * path and gem are overwritten on each match and only pass values to mdao.add.
    */
   String path;//路径
   String gem;//文件名(歌名)
	 private void readFile(File[] file){  
	    
	  // The null test covers listFiles returning null for an unreadable directory, which ends that
	  // branch quietly.
	  for (int i = 0; file != null && i < file.length; i++) { 
	   if (file[i].isFile() && (file[i].getName().endsWith(".mp3")||file[i].getName().endsWith(".m4a"))){//判断是否为音乐类型
	   	path=file[i].getAbsolutePath();//绝对路径
	   	
	   	gem=file[i].getName();
	    
	    mdao.add(gem, path);
	 }else if(file[i].isDirectory()){
		
		 
		 
		 File[] newFileList = new File(file[i].getAbsolutePath()).listFiles();
		 
	     readFile(newFileList);   // 递归
	  
	 	}
	 } 
	}
}
