package com.lanvolix.gameassistant.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class StorageUtils {

    private static String cachedBaseDir = null;

    private static Object lock = new Object();
    
    public static int getAvailableMb(String paramString) {
        long l = 0L;
        if (paramString != null) {
          StatFs localStatFs = new StatFs(paramString);
          // >>> 20 turns bytes into MiB, e.g. 4096-byte blocks * 262144 available blocks = 1 GiB,
          // which gives 1024. A null path gives 0.
          l = (long)localStatFs.getBlockSize() * localStatFs.getAvailableBlocks() >>> 20;
        }
        return (int) l;
    }
    
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
    
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }
    
    
    // Looks up the device mounted at the path's mount point and checks whether it is mmcblk1 (a removable SD card).
    private static boolean isMmcSdCard(String paramString) {
    	// Keeps at most the first two path components, e.g. "/mnt/sdcard2/foo" becomes
    	// "/mnt/sdcard2", while "/storage/sdcard1" stays whole.
    	String mount_point = paramString;
        int i = mount_point.indexOf('/');
        i = mount_point.indexOf('/', i + 1);
        i = mount_point.indexOf('/', i + 1);
        if (i != -1) {
          mount_point = mount_point.substring(0, i);
        }
        // The trailing space stops "/mnt/sdcard" from matching a "/mnt/sdcard2" line in
        // /proc/mounts.
        String mount_hend = mount_point + " ";
        File localFile1 = new File("/proc/mounts");
        boolean isMmcSdCard = false;
        boolean exists = localFile1.exists();
        if (exists) {
          BufferedReader localBufferedReader = null;
          String devices = "";
          try {
            localBufferedReader = new BufferedReader(new FileReader(localFile1));
            devices = "";
            for (;;) {
              String line = localBufferedReader.readLine();
              if (line == null) {
              	devices = "";
              	break;
              }
              if (line.contains(mount_hend)) {
                // Takes the device field and keeps only the text after its last ':', e.g.
                // "/dev/block/vold/179:1" gives "1". It is padded to " 1 " so it cannot match
                // inside "11".
                devices = line.split(" ")[0];
                int index = devices.lastIndexOf(':');
                devices = devices.substring(index + 1, devices.length());
                if (!TextUtils.isEmpty(devices)) {
              	  devices = " " + devices + " ";
                }
                break;
              }
            }
          } catch (FileNotFoundException localException) {
            // the reader is closed below
          } catch (IOException localIOException) {
            // the reader is closed below
          } finally {
            try {
          	  localBufferedReader.close();
            } catch (IOException localIOException5) {
            }
          }
          if (!TextUtils.isEmpty(devices)) {
            File localFile2 = new File("/proc/partitions");
            boolean exists2 = localFile2.exists();
            if (exists2) {
              BufferedReader localBufferedReader2 = null;
              try {
                localBufferedReader2 = new BufferedReader(new FileReader(localFile2));
                for (;;) {
                  String lin1e = localBufferedReader2.readLine();
                  if (lin1e == null) {
                		  isMmcSdCard = false;
                		  break;
                  }
                  // Only the first /proc/partitions line containing the padded token is judged. It
                  // gives true only if that line names mmcblk1.
                  if (!lin1e.contains(devices))
                    continue;
                  if ((lin1e.contains("mmcblk1p1")) || (lin1e.contains("mmcblk1"))) {
                    isMmcSdCard = true;
                    break;
                  }
                  
                  isMmcSdCard = false;
                  
                  break;
                }
              } catch (FileNotFoundException localException) {
                isMmcSdCard = false;
              } catch (IOException local9) {
              	isMmcSdCard = false;
              } finally {
                try {
              	  localBufferedReader2.close();
                } catch (IOException localIOException8) {
                }
              }
            }
          }
        }
        return isMmcSdCard;
    }
    
    
    /**
     * mkdir creates only the last level. The base directory comes from resolveBaseDir and always
     * ends with "/".
     */
    public static String getAppDataDir() {
      String path = resolveBaseDir() + "xmxGameAssis/";
      File localFile = new File(path);
      if (!localFile.exists())
        localFile.mkdir();
      return path;
    }
    
    // Picks a writable top-level directory, preferring one on the SD card; the result is cached.
    private static String resolveBaseDir() {
      synchronized (lock) {
        if (cachedBaseDir != null) {
          return cachedBaseDir;
        }
      }
      String path = Environment.getExternalStorageDirectory().getAbsolutePath();
      // Keeps only the first path component, e.g. "/storage/emulated/0" gives "/storage", whose
      // writable subdirectories are then candidates.
      int i = path.indexOf('/', 1);
      if (i < 0) {
        i = path.length();
      }
      String str = path.substring(0, i);
      File localFile = new File(str + "/");
      File[] arrayOfFile =  localFile.listFiles(new WritableDirFilter());
      // listFiles returns null when the directory cannot be listed. That counts as no candidates.
      int len = arrayOfFile == null ? 0 : arrayOfFile.length;
      int index = -1;
      for (int j = 0; ; ++j) {
          if (j >= len) {
        	  break;
          }
          if (!isMmcSdCard(arrayOfFile[j].getAbsolutePath()))
            continue;
          index = j;
          break;
      }
     
      // Order of preference: the first candidate on mmcblk1, then the first listed candidate, then
      // the external storage directory itself.
      if (-1 != index)
        path = arrayOfFile[index].getAbsolutePath();
      else if (len > 0) {
          path = arrayOfFile[0].getAbsolutePath();
      } else {
    	  path = Environment.getExternalStorageDirectory().getAbsolutePath();
      }
      // Guarantees a trailing slash, so callers can append names directly.
      if (!path.endsWith("/")) {
          path = path + "/";
      }
      cachedBaseDir = path;
      return path;
    }
    
    
}
