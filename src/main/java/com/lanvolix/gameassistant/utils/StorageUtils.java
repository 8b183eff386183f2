/*
 * Reports free space and mount state for storage, and chooses the base directory for app data.
 * getAppDataDir calls resolveBaseDir, which lists writable top-level directories with
 * WritableDirFilter. It prefers the first one whose backing device isMmcSdCard finds as mmcblk1,
 * by looking the path's mount point up in /proc/mounts and the device in /proc/partitions. The
 * chosen path is kept in cachedBaseDir, and reads of that cache are guarded by lock.
 */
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
    
    public static int getAvailableMb(String path) {
        long availableMb = 0L;
        if (path != null) {
          StatFs statFs = new StatFs(path);
          // Bytes available are block size times free blocks, and >>> 20 turns that into MiB; e.g.
          // 4096 × 262144 bytes gives 1024. The cast to long before multiplying stops int
          // overflow, and a null path gives 0.
          availableMb = (long)statFs.getBlockSize() * statFs.getAvailableBlocks() >>> 20;
        }
        return (int) availableMb;
    }
    
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
    
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    
    // Looks up the device mounted at the path's mount point and checks whether it is mmcblk1 (a removable SD card).
    private static boolean isMmcSdCard(String path) {
    	String mount_point = path;
        // Cuts the path at its third '/': "/storage/sdcard1/Android" becomes "/storage/sdcard1",
        // while "/mnt/sdcard" has no third slash and is kept whole.
        int i = mount_point.indexOf('/');
        i = mount_point.indexOf('/', i + 1);
        i = mount_point.indexOf('/', i + 1);
        if (i != -1) {
          mount_point = mount_point.substring(0, i);
        }
        // The trailing space matches the mount point as a whole field, so "/mnt/sdcard" does not
        // match a "/mnt/sdcard2" line.
        String paddedMountPoint = mount_point + " ";
        File mountsFile = new File("/proc/mounts");
        boolean isMmcSdCard = false;
        boolean mountsExist = mountsFile.exists();
        if (mountsExist) {
          BufferedReader mountsReader = null;
          String devices = "";
          try {
            mountsReader = new BufferedReader(new FileReader(mountsFile));
            devices = "";
            for (;;) {
              String line = mountsReader.readLine();
              if (line == null) {
              	// No matching mount line leaves devices empty, which skips the /proc/partitions
              	// lookup.
              	devices = "";
              	break;
              }
              if (line.contains(paddedMountPoint)) {
                // Keeps the text after the last ':' of the device field and pads it with spaces to
                // match a whole token, e.g. "/dev/block/vold/179:97" gives " 97 ".
                devices = line.split(" ")[0];
                int index = devices.lastIndexOf(':');
                devices = devices.substring(index + 1, devices.length());
                if (!TextUtils.isEmpty(devices)) {
              	  devices = " " + devices + " ";
                }
                break;
              }
            }
          } catch (FileNotFoundException e) {
            // the reader is closed below
          } catch (IOException e) {
            // the reader is closed below
          } finally {
            try {
          	  mountsReader.close();
            } catch (IOException e) {
            }
          }
          if (!TextUtils.isEmpty(devices)) {
            File partitionsFile = new File("/proc/partitions");
            boolean partitionsExist = partitionsFile.exists();
            if (partitionsExist) {
              BufferedReader partitionsReader = null;
              try {
                partitionsReader = new BufferedReader(new FileReader(partitionsFile));
                for (;;) {
                  String line = partitionsReader.readLine();
                  if (line == null) {
                		  isMmcSdCard = false;
                		  break;
                  }
                  // Only the first partitions line containing the token decides the result: true
                  // if it names mmcblk1 (a "mmcblk1p1" line also contains that), otherwise false.
                  if (!line.contains(devices))
                    continue;
                  if ((line.contains("mmcblk1p1")) || (line.contains("mmcblk1"))) {
                    isMmcSdCard = true;
                    break;
                  }
                  
                  isMmcSdCard = false;
                  
                  break;
                }
              } catch (FileNotFoundException e) {
                isMmcSdCard = false;
              } catch (IOException e) {
              	isMmcSdCard = false;
              } finally {
                try {
              	  partitionsReader.close();
                } catch (IOException e) {
                }
              }
            }
          }
        }
        return isMmcSdCard;
    }
    
    
    public static String getAppDataDir() {
      // mkdir creates only the last level, and relies on the base path ending in "/".
      String path = resolveBaseDir() + "xmxGameAssis/";
      File dir = new File(path);
      if (!dir.exists())
        dir.mkdir();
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
      // Takes the first path segment: "/storage/emulated/0" gives "/storage"; a path with no
      // second '/' is used whole.
      int i = path.indexOf('/', 1);
      if (i < 0) {
        i = path.length();
      }
      String topDir = path.substring(0, i);
      File topDirFile = new File(topDir + "/");
      File[] candidates =  topDirFile.listFiles(new WritableDirFilter());
      // listFiles returns null when the directory cannot be listed, which counts as no candidates.
      int len = candidates == null ? 0 : candidates.length;
      int index = -1;
      for (int j = 0; ; ++j) {
          if (j >= len) {
        	  break;
          }
          if (!isMmcSdCard(candidates[j].getAbsolutePath()))
            continue;
          index = j;
          break;
      }
     
      // First candidate on mmcblk1, else the first writable directory in listing order, else the
      // external storage directory itself.
      if (-1 != index)
        path = candidates[index].getAbsolutePath();
      else if (len > 0) {
          path = candidates[0].getAbsolutePath();
      } else {
    	  path = Environment.getExternalStorageDirectory().getAbsolutePath();
      }
      // The trailing slash lets callers append a directory name straight away.
      if (!path.endsWith("/")) {
          path = path + "/";
      }
      cachedBaseDir = path;
      return path;
    }
    
    
}
