/*
 * Reads a binary config file into memory, opens its root table through RootTableReader and turns
 * each entry of the labels section into a LabelLogic kept in a list. Each appendConfigWithPath
 * call adds to the list and keeps earlier entries. getLabelLogics hands back that list. loadFile
 * and appendConfigWithPath first offer the call to PatchProxy, and when it reports support they
 * return its result instead.
 */
package com.talvetra.justice;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import config.schema.RootTableReader;
import config.schema.UserRelationAdapter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class JTEntireConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static class LabelLogic {
        public String name;
        public int level;
        public String[] values;

        /**
         * Only name, level and values are stored; the model argument is not kept in any field.
         */
        public LabelLogic(String name,int level,int model,String[]values)
        {
            this.name = name;
            this.level = level;
            this.values = values;
        }

    }

    /**
     * The same list object is returned by getLabelLogics, so entries appended later show up
     * through a reference fetched earlier.
     */
    private List<LabelLogic> labelLogics = new ArrayList<>();

    /**
     * Sizes the array from the file length and fills it with readFully. If opening the file fails,
     * buffer stays null, and the caller takes null as nothing to load.
     */
    private byte[] loadFile(String path) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 1025, new Class[]{String.class}, byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        RandomAccessFile randomAccessFile = null;
        byte[] buffer = null;
        File file = new File(path);

        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            buffer = new byte[(int) randomAccessFile.length()];
            randomAccessFile.readFully(buffer); //读取文件的内容
            randomAccessFile.close();
        } catch (IOException e) {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return buffer;
    }



    public void appendConfigWithPath(String configFileName) {
        if (PatchProxy.proxy(new Object[]{configFileName}, this, changeQuickRedirect, false, 1026, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            byte[] data = loadFile(configFileName);
            if (data == null)
            {
                return;
            }
            // ByteBuffer.wrap shares the array instead of copying it. A config without a labels
            // section adds nothing.
            UserRelationAdapter.ConfigLabels configLabels  = RootTableReader.getRoot(ByteBuffer.wrap(data)).labels();
            if (configLabels == null) {
                return;
            }
            for (int i = 0;i < configLabels.logicsLength();i++)
            {
                String name = configLabels.logics(i).name();
                int level = configLabels.logics(i).level();
                int mode = configLabels.logics(i).mode();
                List<String> values = new ArrayList<>();
                // Copies each entry's values into a list, then into a String array of the same
                // length.
                for (int j = 0;j < configLabels.logics(i).valuesLength();j++)
                {
                    values.add(configLabels.logics(i).values(j));
                }
                labelLogics.add(new LabelLogic(name,level,mode,values.toArray(new String[0])));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    public List<JTEntireConfig.LabelLogic> getLabelLogics() {
        return labelLogics;
    }
}
