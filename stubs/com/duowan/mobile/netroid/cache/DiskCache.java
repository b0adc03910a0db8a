// Stand-in for the netroid library (not served by any registry): a size-bounded cache of answers on disk.
package com.duowan.mobile.netroid.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 磁盘缓存：每个键一个文件（文件名为键的MD5），总大小超过maxSize时删除最早写入的文件。
 * 目录不可用时缓存不起作用，请求照常走网络。
 */
public class DiskCache {

    /**
     * 一条缓存：响应体、字符集和过期时刻。
     */
    public static class Entry {
        public final byte[] data;
        public final String charset;
        public final long expireTime;

        public Entry(byte[] data, String charset, long expireTime) {
            this.data = data;
            this.charset = charset;
            this.expireTime = expireTime;
        }

        public boolean isExpired() {
            return System.currentTimeMillis() > expireTime;
        }
    }

    private final File mRootDirectory;
    private final long mMaxSize;

    public DiskCache(File rootDirectory, int maxSize) {
        mRootDirectory = rootDirectory;
        mMaxSize = maxSize;
    }

    /**
     * 读取缓存，不存在或读失败时返回null。
     */
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            String storedKey = in.readUTF();
            if (!key.equals(storedKey)) {
                return null;
            }
            long expireTime = in.readLong();
            String charset = in.readUTF();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return new Entry(data, charset.length() == 0 ? null : charset, expireTime);
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 写入缓存，写失败时忽略。
     */
    public synchronized void put(String key, byte[] data, String charset, long expireTime) {
        if (mRootDirectory == null || (!mRootDirectory.isDirectory() && !mRootDirectory.mkdirs())) {
            return;
        }
        File file = fileFor(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeUTF(key);
            out.writeLong(expireTime);
            out.writeUTF(charset == null ? "" : charset);
            out.writeInt(data.length);
            out.write(data);
            out.close();
            out = null;
        } catch (IOException e) {
            closeQuietly(out);
            file.delete();
            return;
        }
        trimToSize();
    }

    private void trimToSize() {
        File[] files = mRootDirectory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= mMaxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= mMaxSize) {
                break;
            }
            long length = f.length();
            if (f.delete()) {
                total -= length;
            }
        }
    }

    private File fileFor(String key) {
        if (mRootDirectory == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(mRootDirectory, sb.toString());
        } catch (NoSuchAlgorithmException e) {
            return new File(mRootDirectory, String.valueOf(key.hashCode()));
        } catch (IOException e) {
            return new File(mRootDirectory, String.valueOf(key.hashCode()));
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
