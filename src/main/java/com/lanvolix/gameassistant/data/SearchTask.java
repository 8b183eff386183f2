/*
 * Runs memory searches on a process through root commands built by CommandUtil, and uses the phase
 * field to tell a first search from a later refining one. search turns the comma-separated input
 * into a canonical value list. On a first search it loads the process maps, runs operation 7, then
 * calls filterDataFiles on the data_<value> files under dataDir. filterDataFiles narrows the hex
 * addresses in those files with Range windows and hasEntryInRange, and writes what remains to
 * dataDir + "data". Later searches run operation 8 against that combined file. After each search
 * the record count from DataManager goes to helper.
 */
package com.lanvolix.gameassistant.data;

import android.content.Context;
import android.util.Log;

import com.lanvolix.gameassistant.commonmodifier.CMFloatDlgController;
import com.lanvolix.gameassistant.statistics.StatsReporter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * The first search (phase -1 or 3) runs operation 7, filters the results and moves to phase 4.
 * Searches in phase 4 run operation 8 against the same data file.
 */
public final class SearchTask extends MemorySearch {
    /**
     * Log tag; search logs the normalized value list under it at error level.
     */
    private static String tag = "BindSearch";
    /**
     * -1 before any search and after reset; search sets it to 4 once the first search and its
     * filtering have run.
     */
    private int phase = -1;

    public SearchTask(Context context) {
        super(context);
    }

    // Keeps only the entries of the per-value data files whose addresses lie within
    // +-512 of an address from the first file that is matched in every other file,
    // writes them to the combined data file and deletes the per-value files.
    private void filterDataFiles(String valueList) {
        // A trailing comma from search's value list is dropped by split, so "2.5,1.5," names only
        // data_2.5 and data_1.5.
        String[] valueStrs = valueList.split(",");
        String[] valueDataFiles = new String[valueStrs.length];
        for (int i = 0; i < valueStrs.length; i++) {
            valueDataFiles[i] = this.dataDir + "data_" + valueStrs[i];
        }

        // Half-width of each window: an address a becomes the window a-512 to a+512.
        int offset = 512;
        ArrayList ranges = null;
        for (String tempDataFile : valueDataFiles) {
            BufferedReader bufferedReader = null;

            // Only the first file seeds the windows. Each line's text before the first ':' is read
            // as a hex address, so "1a00:..." (6656) gives 6144 to 7168. If this file is missing,
            // the list stays empty and no later file is read.
            if (ranges == null) {
                ranges = new ArrayList();
                try {
                    bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File
                            (tempDataFile))));
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        ranges.add(new Range(this, Long.parseLong(line.substring(0, line.indexOf(":")), 16) -
                                offset, Long.parseLong(line.substring(0, line.indexOf(":")), 16) + offset));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (ranges.size() > 0) {
                Iterator iterator = ranges.iterator();
                while (iterator.hasNext()) {
                    Range range = (Range) iterator.next();
                    // Rereads the whole file once per window, so the cost grows with windows times
                    // lines.
                    boolean inRange = hasEntryInRange(range, tempDataFile);
                    if (!inRange) {
                        iterator.remove();
                    }
                }
            }
        }

        // With no window left, the combined data file is not rewritten; the per-value files are
        // still deleted below.
        if (ranges != null && ranges.size() > 0) {
            BufferedWriter bufferedWriter = null;
            BufferedReader bufferedReader = null;
            try {
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File
                        (this.dataDir + "data"))));
                // Second pass over every per-value file, the first one included: each line whose
                // address falls in any surviving window is copied, whole, to the combined file.
                for (String valueDataFile : valueDataFiles) {
                    bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(new
                            File(valueDataFile))));
                    while (true) {
                        String line;
                        line = bufferedReader.readLine();
                        if (line == null) break;
                        long address = Long.parseLong(line.substring(0, line.indexOf(":")), 16);
                        for (Range range : (ArrayList<Range>) ranges) {
                            if (range.start <= address && range.end >= address) {
                                bufferedWriter.write(line);
                                bufferedWriter.newLine();
                                // Overlapping windows would otherwise write the same line more
                                // than once.
                                break;
                            }
                        }
                    }
                    // Closed per file; the finally block only sees the last reader.
                    bufferedReader.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (bufferedWriter != null) {
                try {
                    bufferedWriter.flush();
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs whatever happened above, so the per-value files never outlive one first search.
        for (String dataFilePath : valueDataFiles) {
            new File(dataFilePath).delete();
        }
    }

    private static boolean hasEntryInRange(Range range, String srcFile) {
        boolean result = false;
        long data = 0;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File
                    (srcFile))));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                data = Long.parseLong(line.substring(0, line.indexOf(":")), 16);
                if (data >= range.start) {
                    if (data > range.end) {
                        break;
                    }
                    result = true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Clearing phase makes the next search take the first-search branch again.
     */
    @Override
    public final void reset() {
        this.phase = -1;
        super.reset();
    }

    /**
     * Normalizes values, runs the command for the current phase, then reports
     * DataManager.countRecords() through helper.notifyStatus, with a negative count reported as 0.
     * A null or unusable value list dispatches helper event 1 with 0 instead.
     */
    public final void search(int pid, String values) {
        CommandArgs args;
        int result;

        if (null == values) {
            helper.dispatchEvent(1, 0);
            return;
        }

        StringBuilder sb = new StringBuilder();
        String value = null;
        // split only yields an empty array for input made of commas alone, such as ",". An empty
        // string gives one empty element.
        String[] valueArr = values.split(",");
        if (valueArr.length <= 0) {
            value = null;
        } else if (valueArr.length == 1) {
            // A single value is parsed and re-printed, so "007" becomes "7" and "2.50" becomes
            // "2.5". Text that is not a number, including "", gives null and ends in the event
            // below.
            try {
                value = valueArr[0].contains(".")
                        ? String.valueOf(Float.parseFloat(valueArr[0]))
                        : String.valueOf(Long.parseLong(valueArr[0]));
            } catch (NumberFormatException e) {
                value = null;
            }
        } else {
            // non-zero floats first, then non-zero integers, each sorted descending
            ArrayList ints = new ArrayList();
            ArrayList floats = new ArrayList();
            // Unlike the single-value case, a NumberFormatException here is not caught, so an
            // entry like "" in "1,,2" leaves search with that exception. Zeros are dropped:
            // "3,1.5,0.0,7" ends up as "1.5,7,3".
            for (String valueStr : valueArr) {
                if (valueStr.contains(".")) {
                    if (Float.parseFloat(valueStr) != 0.0f) {
                        floats.add(Float.valueOf(valueStr));
                    }
                } else if ((Long.parseLong(valueStr)) != 0) {
                    ints.add(Long.valueOf(valueStr));
                }
            }
            if (ints.size() > 1) {
                Collections.sort(ints, new IntegerDescComparator(this));
            }
            if (floats.size() > 1) {
                Collections.sort(floats, new FloatDescComparator(this));
            }
            if (floats.size() > 0) {
                Iterator iterator = floats.iterator();
                while (iterator.hasNext()) {
                    float fValue = ((Float) iterator.next()).floatValue();
                    // Each float gets a trailing comma. When there are no integers the list ends
                    // with ",", which filterDataFiles' split ignores.
                    sb.append(fValue + ",");
                }
            }
            if (ints.size() > 0) {
                for (int i = 0; i < ints.size(); i++) {
                    sb.append(ints.get(i));
                    if (i != ints.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            value = sb.toString();
        }

        // All-zero input such as "0,0" yields "", which falls through to the event below.
        if (value != null && !value.equals("")) {
            Log.e(tag, value);
            switch (this.phase) {
                case -1:
                case 3:
                    // Maps are loaded only on a first search; the returned boolean is not checked.
                    loadMaps(pid);

                    args = new CommandArgs();
                    args.operation = 7;
                    args.pid = pid;
                    args.dataFile = this.dataDir + "data";
                    args.searchRange = this.dataDir + "search_range";
                    args.valueList = value;
                    CommandUtil.runAsRoot(CommandUtil.buildCommand(args));

                    // Must follow operation 7, which it reads back as data_<value> files. It gets
                    // the same string, so the file names line up.
                    filterDataFiles(value);

                    // Set even when filtering kept nothing, so the next call refines rather than
                    // starting over.
                    this.phase = 4;
                    break;
                // Refining searches reuse the combined data file, with no map loading and no
                // filtering.
                case 4:
                    args = new CommandArgs();
                    args.operation = 8;
                    args.pid = pid;
                    args.dataFile = this.dataDir + "data";
                    args.searchRange = this.dataDir + "search_range";
                    args.valueList = value;
                    CommandUtil.runAsRoot(CommandUtil.buildCommand(args));
                    break;
                default:
                    break;
            }

            result = DataManager.countRecords();
            if (result < 0) result = 0;
            helper.notifyStatus(false, result);
            return;
        }
        helper.dispatchEvent(1, 0);
    }

    /**
     * Reports a search start to StatsReporter, passing 3 and the app label from
     * CMFloatDlgController, then delegates to MemorySearch.loadMaps.
     */
    @Override
    public final boolean loadMaps(int pid) {
        StatsReporter.reportSearchStart(this.context, 3, CMFloatDlgController.getInstance(this.context).getAppLabel());
        return super.loadMaps(pid);
    }
}
