/*
 * Recursive file deletion: deleteRecursive walks directory trees depth-first and removes each
 * regular file it reaches.
 */
package com.talvetra.vchat.module_im.versionupdate;

import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

public class FileUtils
{
	
	public static ChangeQuickRedirect changeQuickRedirect;

    // Deletes the files under the given path; directories themselves are kept
    public static void deleteRecursive(File file)
    {
    	// Runs only when no patch handles the call, external storage reports "mounted" and the
    	// file exists; these checks repeat at every level of the recursion, and a null or missing
    	// file is ignored.
    	if(!PatchProxy.proxy(new Object[]{
                file
            }, null, changeQuickRedirect, true, 38139, new Class[] {
                java.io.File.class
            }, Void.TYPE).isSupported)
        	if (Environment.getExternalStorageState().equals("mounted"))
        		if (file != null && file.exists())
	        		if (file.isDirectory())
	        		{
	        			File files[] = file.listFiles();
	        			int i = files.length;
	        			for(int j = 0; j < i; j++)
	        			{
	        				File child = files[j];
	        				deleteRecursive(child);
	        			}	
	        		} else
	        		if (!file.isDirectory() && file.exists())
	        		{
	        			file.delete();
	        		}
    }
}
