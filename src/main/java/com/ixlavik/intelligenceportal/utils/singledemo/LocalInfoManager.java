/*
 * Backs up the app's local data into one zip file and restores it from one. exportData empties the
 * work folders, then copies the external "intelligenceportal" folder, every file in the databases
 * directory, the cache directory and the shared_prefs files into EXPORTTEMPDIR. It then writes a
 * log there and zips that folder to EXPORTPATH/export.zip. importData unpacks export.zip, read
 * from the assets or from EXPORTPATH, into IMPORTTEMPPATH, then copies the unpacked folders back
 * under the app's data directory and external storage, and writes a log. Every step, including the
 * static copy helpers, appends progress and error text to the shared static tracker.
 */
package com.ixlavik.intelligenceportal.utils.singledemo;

import android.content.Context;
import android.os.Environment;

import com.ixlavik.intelligenceportal.IpApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 导出/导入应用数据：
 * 导出时把外部存储文件、数据库、缓存和sharedpreference拷贝到临时目录并打包成zip；
 * 导入时解压zip（assets中或外部存储中），再把数据拷贝回应用目录。
 */
public class LocalInfoManager
{

    static class LocalAuthInfo
    {
        private String sessionId;

        private String userId;
        private String userName;

    }

    /**
     * Taken from the application singleton when the one instance is built, so it is never an
     * Activity context.
     */
    private Context mContext = IpApplication.getInstance();
    private static LocalInfoManager s_localInfoManager;
    /**
     * Passed to unZipFile to choose where export.zip is read from: the APK assets, or the
     * EXPORTPATH folder.
     */
    public static final int PATHTYPE_ASSETSFILE = 0;
    public static final int PATHTYPE_EXTERNALFILE = 1;

    public static final String EXPORTLOGFILENAME = "exportlog.txt";
    public static final String IMPORTLOGFILENAME = "importlog.txt";
    // 导出文件的根目录
    public static final String EXPORTBASEDIR = Environment.getExternalStorageDirectory() + File.separator
            + "intelligenceportal_export";
    /**
     * Staging folder that is zipped; zipFolder names entries relative to its parent, so every
     * entry in export.zip starts with "temp/".
     */
    public static final String EXPORTTEMPDIR = EXPORTBASEDIR + File.separator + "temp";
    /**
     * Holds export.zip; unZipFile also reads from here when given PATHTYPE_EXTERNALFILE.
     */
    public static final String EXPORTPATH = EXPORTBASEDIR + File.separator + "export";
    /**
     * Static so the static copy helpers can log too; it is reset at the start of exportData and
     * importData, and again after each log file is written.
     */
    private static StringBuilder tracker = new StringBuilder();

    // 导入前临时拷贝文件的地址
    public static final String IMPORTTEMPPATH = EXPORTBASEDIR + File.separator + "importtemp";
    public static final String EXPORTFILENAME = "export.zip";

    public static LocalInfoManager getInstance()
    {
        // Built lazily on the first call; there is no locking around the check.
        if (s_localInfoManager == null)
        {
            s_localInfoManager = new LocalInfoManager();
        }
        return s_localInfoManager;
    }

    public void exportData()
    {
        // Discards any earlier text so the log covers only this export.
        tracker = new StringBuilder();
        // Runs first so files left by an earlier export do not end up in the new zip.
        clearExportTempFile();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(Calendar.getInstance().getTime());
        tracker.append("createtime:" + time + "\r\n" + "Export started: " + "\r\n");

        exportExternalStorageFiles();
        // export database
        exportDb();
        // export webview cache
        exportWebViewCache();
        // export shared preference
        exportSharedPreference();
        // create log;
        createExportLog();
        zipFile();
    }

    public void importData(int pathType)
    {
        tracker = new StringBuilder();
        try
        {
            // Only unZipFile throws IOException here; if it fails, importFiles is skipped, but the
            // message still reaches the import log.
            unZipFile(pathType);
            importFiles();
        } catch (IOException e)
        {
            e.printStackTrace();
            tracker.append(e.getMessage());
        }
        // Runs on success and on failure, so every import leaves an importlog.txt.
        createImportLog();
    }

    /**
     * 清空导出所用的临时文件夹 等。
     */
    public void clearExportTempFile()
    {
        tracker.append("Clear export temp dir started" + "\r\n");
        // Removes the staging folder and the old zip folder completely, including the folders
        // themselves.
        deleteFolder(EXPORTTEMPDIR);
        tracker.append("Clear export temp dir finished" + "\r\n");
        tracker.append("Clear export  dir started" + "\r\n");
        deleteFolder(EXPORTPATH);
        tracker.append("Clear export  dir finished" + "\r\n");
    }

    /**
     * 清空导入所用的临时文件夹。
     */
    public void clearImportTempDir()
    {
        tracker.append("Clear import temp dir started" + "\r\n");
        // Deletes the unpacked import data and any importlog.txt inside IMPORTTEMPPATH.
        deleteFolder(IMPORTTEMPPATH);
        tracker.append("Clear import temp dir finished" + "\r\n");
    }

    /**
     * 把导入临时目录中的数据拷贝到test目录。
     */
    public void clearLocalData()
    {
        // Copies the unpacked data into an IMPORTTEMPPATH/test folder; it does not touch the app's
        // live data.
        String temp = IMPORTTEMPPATH + File.separator + "test";
        File file = new File(temp);
        if (!file.exists())
        {
            file.mkdirs();
        }
        String databasePath = temp + File.separator + "databases";
        mContext.getCacheDir().getAbsolutePath();
        String dataParentPath = IMPORTTEMPPATH + File.separator + "temp";
        // cache要单独做。
        copyFolder(dataParentPath +File.separator + "db", databasePath);
        copyFile(dataParentPath, "db", temp);
        copyFile(dataParentPath, "cache", temp);
        copyFile(dataParentPath, "shared_prefs", temp);
    }

    public void createImportLog()
    {
        tracker.append("Import finished!" + "\r\n");
        // Written into IMPORTTEMPPATH; if that folder was never created, FileWriter fails and the
        // error is only printed.
        String path = IMPORTTEMPPATH + File.separator + IMPORTLOGFILENAME;
        File file = new File(path);
        if (file.exists())
        {
            file.delete();
        }
        FileWriter writer = null;
        try
        {
            writer = new FileWriter(file);
            writer.write(tracker.toString());
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (writer != null)
            {
                try
                {
                    writer.flush();
                    writer.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            // Reset in finally so the next run starts with an empty log even when writing failed.
            tracker = new StringBuilder();
        }
    }

    /***
     * 删除文件夹下的所有文件
     *
     * @param filepath 指定的文件夹路径
     */
    public void deleteFolder(String filepath)
    {
        // Children are deleted before their parent because File.delete only removes an empty
        // directory. A path that does not exist takes the else branch: delete returns false, but a
        // "delete folder" line is still logged.
        File folder = new File(filepath);
        if (folder.isDirectory())
        {
            File[] subFiles = folder.listFiles();
            for (File file : subFiles)
            {
                // Recurses to any depth. For example, temp/databases/x.db is removed first, then
                // temp/databases, then temp.
                deleteFolder(file.getAbsolutePath());
            }
            folder.delete();
        } else
        {
            folder.delete();
            tracker.append("delete folder:" + "\t" + folder.getAbsolutePath() + "\r\n");
        }
    }

    public void createExportLog()
    {
        // Has no line break after it, so it is the last line of the export log.
        tracker.append("Export finished");
        // Goes into EXPORTTEMPDIR rather than EXPORTPATH, so zipFile picks it up.
        String path = EXPORTTEMPDIR + File.separator + EXPORTLOGFILENAME;
        File file = new File(path);
        if (file.exists())
        {
            file.delete();
        }
        FileWriter writer = null;
        try
        {
            writer = new FileWriter(file);
            writer.append(tracker.toString());
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            if (writer != null)
            {
                try
                {
                    writer.flush();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (writer != null)
            {
                try
                {
                    writer.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            // After this reset, tracker text added later by zipFile is not saved to any log.
            tracker = new StringBuilder();
        }
    }

    public void importFiles()
    {
        // 1. 拷贝db到实际数据库的地址
        // 2.拷贝cache到私有文件的cache地址
        // 3.拷贝sharedpreference到sharepreference的文件地址
        String sharePreferncePath = mContext.getFilesDir().getParent();
        File file = new File(sharePreferncePath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        String dataParentPath = IMPORTTEMPPATH + File.separator + "temp";
        String externalStoragePath = Environment.getExternalStorageDirectory() + File.separator
                + "intelligenceportal";
        // copyFolder puts the named source folder inside the target, so temp/databases becomes
        // <data dir>/databases; the next two lines work the same way for cache and shared_prefs.
        copyFolder(dataParentPath + File.separator + "databases", sharePreferncePath);
        copyFolder(dataParentPath + File.separator + "cache", sharePreferncePath);
        copyFolder(dataParentPath + File.separator + "shared_prefs", sharePreferncePath);
        // Copies the one subfolder found under the unpacked intelligenceportal folder back to the
        // same place beneath the external intelligenceportal folder.
        copyFolder(dataParentPath + File.separator + "intelligenceportal"+ File.separator+"ixlavik", externalStoragePath);
    }

    public void unZipFile(int pathType) throws IOException
    {
        File file = new File(IMPORTTEMPPATH);
        InputStream inputStream = null;
        if (pathType == PATHTYPE_ASSETSFILE)
        {
            // 如果是assets文件加上，就以下逻辑
            inputStream = mContext.getAssets().open(EXPORTFILENAME);
        } else if (pathType == PATHTYPE_EXTERNALFILE)
        {
            inputStream = new FileInputStream(EXPORTPATH + File.separator + EXPORTFILENAME);
        }
        // Any pathType other than the two constants leaves inputStream null.
        ZipInputStream zis = new ZipInputStream(inputStream);
        try
        {
            // The first entry is read before the target folder is made, so an unreadable stream
            // fails before anything is created.
            ZipEntry zipEntity = zis.getNextEntry();
            if (!file.exists())
            {
                file.mkdirs();
            }

            while (zipEntity != null)
            {
                tracker.append("---unzip---:" + "\t" + zipEntity.getName() + "\r\n");
                System.out.println("--zipentity--：" + zipEntity.getName());
                if (zipEntity.isDirectory())
                {
                    // Entries that resolve outside IMPORTTEMPPATH return null; such directory
                    // entries are skipped without a log line.
                    File newDir = resolveEntry(file, zipEntity.getName());
                    if (newDir != null)
                    {
                        newDir.mkdirs();
                    }
                    zipEntity = zis.getNextEntry();
                } else
                {
                    File newfile = resolveEntry(file, zipEntity.getName());
                    if (newfile == null)
                    {
                        // A file entry that would land outside IMPORTTEMPPATH is logged and its
                        // bytes are left unread; getNextEntry moves past them.
                        tracker.append("---skip---:" + "\t" + zipEntity.getName() + "\r\n");
                        zipEntity = zis.getNextEntry();
                        continue;
                    }
                    File parentFile = newfile.getParentFile();
                    if (!parentFile.exists())
                    {
                        parentFile.mkdirs();
                    }
                    // Existing files are overwritten, because FileOutputStream truncates them.
                    newfile.createNewFile();
                    FileOutputStream fos = null;
                    try
                    {
                        fos = new FileOutputStream(newfile);
                        int len = 0;
                        byte[] bs = new byte[1024];
                        // ZipInputStream.read returns -1 at the end of the current entry, not at
                        // the end of the archive, so this copies exactly one entry.
                        while ((len = zis.read(bs)) != -1)
                        {
                            fos.write(bs, 0, len);
                        }
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        // Deletes the partly written file, then rethrows, which stops the import;
                        // entries already written stay on disk.
                        newfile.delete();
                        throw e;
                    } finally
                    {
                        if (fos != null)
                        {
                            try
                            {
                                fos.flush();
                                fos.close();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    zipEntity = zis.getNextEntry();
                }

            }
        } finally
        {
            // Closes the zip in every case, which also closes the asset or file stream under it.
            zis.close();
        }
    }

    private static File resolveEntry(File baseDir, String entryName) throws IOException
    {
        // Canonical paths resolve "." and ".." and symbolic links before the comparison.
        File base = baseDir.getCanonicalFile();
        File target = new File(base, entryName).getCanonicalFile();
        String basePath = base.getPath();
        String targetPath = target.getPath();
        // With base /x/importtemp, the entry "temp/a.db" gives /x/importtemp/temp/a.db and is
        // accepted, while "../a.db" gives /x/a.db and is rejected. The added separator also
        // rejects a sibling such as /x/importtemp2.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator))
        {
            return null;
        }
        return target;
    }

    private void zipFile()
    {
        try
        {
            // Always EXPORTPATH/export.zip, the same file that unZipFile reads with
            // PATHTYPE_EXTERNALFILE.
            String zipFileName = EXPORTPATH + File.separator + EXPORTFILENAME;
            // 删除原先老的export.zip,创建新的
            File file = new File(zipFileName);
            File parentFile = file.getParentFile();
            if (file.exists())
            {
                file.delete();
            }
            if (!parentFile.exists())
            {
                parentFile.mkdirs();
            }
            // Zips the whole staging folder, including exportlog.txt.
            zipFolder(EXPORTTEMPDIR, zipFileName);
        } catch (IOException e)
        {
            tracker.append(e.getMessage());
            e.printStackTrace();
        }
    }

    private void exportWebViewCache()
    {
        // Used only to find the databases directory, whose files are printed to the console below;
        // nothing from it is copied here.
        File databaseFile = mContext.getDatabasePath("webview.db");
        File cahceFile = mContext.getCacheDir();
        String newCahceFile = EXPORTTEMPDIR;
        File parentFile = databaseFile.getParentFile();
        File[] files = parentFile.listFiles();
        for (File file : files)
        {
            System.out.println("--databases--" + file.getAbsolutePath() + "n:" + file.getName());
        }
        try
        {
            // Copies the cache directory itself, so its files end up under EXPORTTEMPDIR/cache.
            copyFolder(cahceFile.getAbsolutePath(), newCahceFile);
        } catch (Exception e)
        {
            tracker.append(e.getMessage());
            e.printStackTrace();
        }
        tracker.append("Export webview cache finished!" + "\r\n");
    }

    private void exportExternalStorageFiles()
    {
        String extralStoragePath = Environment.getExternalStorageDirectory() + File.separator + "intelligenceportal";
        String exportFilPath = EXPORTTEMPDIR;
        // Makes the staging folder before the first copy, since this is the first export step.
        File file = new File(exportFilPath);
        if (!file.exists())
        {
            boolean result = file.mkdirs();
            System.out.println("-------" + result);
        }
        // The result is EXPORTTEMPDIR/intelligenceportal/... ; a missing source only prints an
        // error inside copyFile.
        copyFolder(extralStoragePath, exportFilPath);
        tracker.append("Export externalStorageFiles finished!" + "\r\n");

    }

    private void exportDb()
    {
        // The database name is used only to find the databases directory; every file in it is
        // copied, including journal files.
        File databaseFile = mContext.getDatabasePath("ipOrmlite.db");
        File parentFile = databaseFile.getParentFile();
        File[] files = parentFile.listFiles();
        try
        {
            // 从数据库目录中拷贝文件到对应的"DB"目录
            for (File file : files)
            {
                // All files are copied flat into EXPORTTEMPDIR/databases; this matches the folder
                // importFiles restores.
                String copydbFilePrefix = EXPORTTEMPDIR + File.separator + "databases" + File.separator;
                String dbFilePath = file.getAbsolutePath();
                String fileName = file.getName();
                String newPath = copydbFilePrefix + fileName;
                copyFile(dbFilePath, newPath);
            }
        } catch (IOException e)
        {
            // The first failed copy ends the loop, so the remaining database files are skipped.
            tracker.append(e.getMessage());
            e.printStackTrace();
        }
        tracker.append("Export database finished!" + "\r\n");
    }

    private void exportSharedPreference()
    {
        File cacheDirectionary = mContext.getCacheDir();
        // shared_prefs is a sibling of the cache directory under the app's data directory.
        String parentPath = cacheDirectionary.getParent() + File.separator + "shared_prefs";
        File file = new File(parentPath);
        File[] files = file.listFiles();
        if (files == null)
        {
            // A missing shared_prefs folder makes listFiles return null; the empty array turns
            // that case into "nothing to copy".
            files = new File[0];
        }
        for (File sharedFile : files)
        {
            String path = sharedFile.getAbsolutePath();
            System.out.println("----" + path);
            String name = sharedFile.getName();
            String copyPath = EXPORTTEMPDIR + File.separator + "shared_prefs" + File.separator + name;
            try
            {
                copyFile(path, copyPath);
            } catch (IOException e)
            {
                tracker.append(e.getMessage());
                e.printStackTrace();
            }
        }
        File file2 = new File(parentPath);
        // Lists the folder a second time only to print the names to the console.
        File[] files2 = file2.listFiles();
        if (files2 == null)
        {
            files2 = new File[0];
        }
        for (File newFile : files2)
        {
            System.out.println("--newpref:--" + newFile.getAbsolutePath());
        }
        tracker.append("Export sharedpreference finished!" + "\r\n");
    }

    private static void copyFolder(String sourceFolder, String targetFolder)
    {
        // Copies the source folder itself, not just what is in it. For example, source /d/cache
        // with target /t gives /t/cache/....
        tracker.append("copy:" + "\t" + sourceFolder + "\r\n");
        File sourceFile = new File(sourceFolder);
        File targetFile = new File(targetFolder);
        if (!targetFile.exists())
        {
            // The target is made even when the source does not exist.
            targetFile.mkdirs();
        }
        copyFile(sourceFile.getParent(), sourceFile.getName(), targetFile.getAbsolutePath());
    }

    private static void copyFile(String currentPath, String fileName, String newPath)
    {
        // fileName is a path relative to currentPath that gains one segment at each level, for
        // example cache, then cache/img, then cache/img/a.png.
        File file = new File(currentPath + File.separator + fileName);
        tracker.append("copy file:" + "\t" + file.getAbsolutePath() + "\r\n");
        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            if (files.length <= 0)
            {// if is empty directory
                // Only empty folders are created here; folders that have content are created by
                // the two-argument copyFile when it makes a parent folder.
                File emptyFile = new File(newPath + File.separator + fileName);
                emptyFile.mkdirs();
            } else
            {
                for (int i = 0; i < files.length; i++)
                {
                    String newFileName = fileName + File.separator + files[i].getName();
                    copyFile(currentPath, newFileName, newPath);
                }
            }
        } else
        {
            String srcPath = currentPath + File.separator + fileName;
            String dstPath = newPath + File.separator + fileName;
            try
            {
                copyFile(srcPath, dstPath);
            } catch (IOException e)
            {
                // An error here is printed but not added to tracker, and copying goes on with the
                // next file.
                e.printStackTrace();
            }
        }
    }

    private static void copyFile(String srcPath, String newPath) throws IOException
    {
        File newfile = new File(newPath);
        File parentFile = newfile.getParentFile();
        // Makes any missing folders, so the deepest target folder exists before the copy.
        if (!parentFile.exists())
        {
            parentFile.mkdirs();
        }
        if (newfile.exists())
        {
            newfile.delete();
        }
        System.out.println("--copyfile--src:" + srcPath + "dst:" + newPath);
        FileInputStream fileInputStream = new FileInputStream(srcPath);
        FileOutputStream fileOutputStream;
        try
        {
            fileOutputStream = new FileOutputStream(newPath);
        } catch (IOException e)
        {
            // The input stream is closed here because the finally block below is not reached when
            // opening the output fails.
            fileInputStream.close();
            throw e;
        }
        int length;
        try
        {

            byte[] buffer = new byte[1024];
            while ((length = fileInputStream.read(buffer)) != -1)
            {
                fileOutputStream.write(buffer, 0, length);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown after printing, so callers see the failure; the finally block still closes
            // both streams.
            throw e;
        } finally
        {
            try
            {
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                fileInputStream.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void importExternalStorageFiles()
    {
    }

    private void importSharedPreference()
    {
    }

    private static void zipFolder(String srcFolder, String descFile) throws IOException
    {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(descFile));
        File file = new File(srcFolder);
        // The parent path with a trailing separator is used as the root, so entry names keep the
        // folder's own name. For example, .../intelligenceportal_export/temp/databases/x.db
        // becomes temp/databases/x.db.
        String rootPath = file.getParent() + File.separator;
        try
        {
            zipFiles(rootPath, file.getName(), zos);
            // finish writes the zip's central directory; close in finally releases the file even
            // when zipping fails.
            zos.finish();
        } finally
        {
            zos.close();
        }
    }

    /**
     * @param path    源文件所在的根目录
     * @param srcFile 压缩包内的路径
     * @param zos     压缩输出流
     * @throws IOException
     */
    private static void zipFiles(String path, String srcFile, ZipOutputStream zos) throws IOException
    {
        if (zos == null)
        {
            return;
        }
        // path already ends with a separator, so plain concatenation gives a full path.
        File file = new File(path + srcFile);
        if (file.isFile())
        {
            // Entry names use File.separator, which is "/" on Android, the separator the zip
            // format uses.
            ZipEntry zipEntry = new ZipEntry(srcFile);
            FileInputStream fins = new FileInputStream(file);
            try
            {
                zos.putNextEntry(zipEntry);
                // Gives a buffer of 512 * 256 = 131072 bytes; len is then reused for the number of
                // bytes read.
                int len = 512 * 256;
                byte[] buf = new byte[len];
                while ((len = fins.read(buf)) != -1)
                {
                    zos.write(buf, 0, len);
                }
            } finally
            {
                fins.close();
            }
            // Reached only when the copy succeeded; an exception skips closeEntry and goes up to
            // zipFolder.
            zos.closeEntry();
        } else
        {

            String fileList[] = file.list();
            // 若文件夹为空，将文件夹写进空文件夹。
            if (fileList.length <= 0)
            {
                // The trailing separator marks a directory entry, so unZipFile's isDirectory
                // branch recreates the empty folder.
                ZipEntry zipEntry = new ZipEntry(srcFile + File.separator);
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
            }
            // 如果不是空文件夹
            for (int i = 0; i < fileList.length; i++)
            {
                // Depth-first, so every file keeps its full relative path as its entry name.
                zipFiles(path, srcFile + File.separator + fileList[i], zos);
            }
        }
    }
}
