/*
 * Parcelable beans describing a backup target and the rule for which files it covers. BackupData
 * holds device and user identifiers plus a BackupRule. The rule wraps a BackupFiles, which splits
 * the file lists into three groups, each with an include list and an exclude list of paths. Each
 * class writes its fields in a fixed order and reads them back in the same order in its Parcel
 * constructor. Nested objects are written with writeParcelable and restored through the matching
 * class loader.
 */
package com.melvabex.game.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvabex.common.base.bean.Data;

import java.util.List;

public class BackupData extends Data implements Parcelable{

    /**
     * These three strings are the only fields that travel through a Parcel. writeToParcel does not
     * write backUpRule, so a BackupData rebuilt from a Parcel has a null rule.
     */
    private String imei;
    private String key;
    private String uid;
    private BackupRule backUpRule;

    public BackupRule getBackupRule() {
        return backUpRule;
    }

    public void setBackupRule(BackupRule backUpRule) {
        this.backUpRule = backUpRule;
    }

    public String getImei() {
        return imei;
    }

    public String getKey() {
        return key;
    }

    public String getUid() {
        return uid;
    }

    public BackupData(){

    }
    /**
     * Reads imei, key and uid in the same order that writeToParcel wrote them. Changing one side
     * without the other would mix up the values.
     */
    protected BackupData(Parcel in) {
        imei = in.readString();
        key = in.readString();
        uid = in.readString();
    }

    /**
     * Used by Android to rebuild a BackupData from a Parcel and to size arrays of it.
     */
    public static final Creator<BackupData> CREATOR = new Creator<BackupData>() {
        @Override
        public BackupData createFromParcel(Parcel in) {
            return new BackupData(in);
        }

        @Override
        public BackupData[] newArray(int size) {
            return new BackupData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because none of the parcelled fields are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imei);
        dest.writeString(key);
        dest.writeString(uid);
    }

    public static class BackupRule implements Parcelable{
        /**
         * "files":{
         "data":{
         "include":["a/1.txt","a/test","b","b/2.txt"],-包含文件
         "exclude":["a/Cache/1.txt","a/Cache","b/Cache"]-除外文件
         },
         "sdcardData":{
         "include":["д.txt"],-包含文件
         "exclude":[]-除外文件
         },
         "sdcardRoot":{
         "include":["*.jpg"],-包含文件
         "exclude":["TelephonyServicePrivate.txt"]-除外文件
         }
         }
         }
         * */

        private BackupFiles files;

        public BackupRule() {
        }

        protected BackupRule(Parcel in) {
            // A files value that was null when written by writeParcelable comes back as null here.
            files = in.readParcelable(BackupFiles.class.getClassLoader());
        }

        public static final Creator<BackupRule> CREATOR = new Creator<BackupRule>() {
            @Override
            public BackupRule createFromParcel(Parcel in) {
                return new BackupRule(in);
            }

            @Override
            public BackupRule[] newArray(int size) {
                return new BackupRule[size];
            }
        };

        public BackupFiles getFiles() {
            return files;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // flags are passed through, so the nested groups are written with the same flags.
            dest.writeParcelable(files, flags);
        }


    }

    public static class BackupFiles implements Parcelable{
        /**
         * "files":{
         "data":{
         "include":["a/1.txt","a/test","b","b/2.txt"],-包含文件
         "exclude":["a/Cache/1.txt","a/Cache","b/Cache"]-除外文件
         },
         "sdcardData":{
         "include":["д.txt"],-包含文件
         "exclude":[]-除外文件
         },
         "sdcardRoot":{
         "include":["*.jpg"],-包含文件
         "exclude":["TelephonyServicePrivate.txt"]-除外文件
         }
         }
         */


        private DataData data;

        private SdcardData sdcardData;

        private SdcardRoot sdcardRoot;

        public BackupFiles() {

        }

        public DataData getData() {
            return data;
        }

        public SdcardData getSdcardData() {
            return sdcardData;
        }

        public SdcardRoot getSdcardRoot() {
            return sdcardRoot;
        }

        /**
         * Reads the three groups in the order writeToParcel writes them: data, sdcardData,
         * sdcardRoot. A group that was null when written reads back as null.
         */
        protected BackupFiles(Parcel in) {
            data = in.readParcelable(DataData.class.getClassLoader());
            sdcardData = in.readParcelable(SdcardData.class.getClassLoader());
            sdcardRoot = in.readParcelable(SdcardRoot.class.getClassLoader());
        }

        public static final Creator<BackupFiles> CREATOR = new Creator<BackupFiles>() {
            @Override
            public BackupFiles createFromParcel(Parcel in) {
                return new BackupFiles(in);
            }

            @Override
            public BackupFiles[] newArray(int size) {
                return new BackupFiles[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(data, flags);
            dest.writeParcelable(sdcardData, flags);
            dest.writeParcelable(sdcardRoot, flags);
        }
    }

    /**
     * Include and exclude path lists for the group stored under data in BackupFiles.
     */
    public static class DataData implements Parcelable{

        /**
         * "include":["a/1.txt","a/test","b","b/2.txt"],-包含文件
         "exclude":["a/Cache/1.txt","a/Cache","b/Cache"]-除外文件
         */

        private List<String> include;
        private List<String> exclude;

        public DataData() {

        }

        protected DataData(Parcel in) {
            // createStringArrayList returns null for a list that was written as null, so either
            // list may be null after unparcelling. include is read before exclude to match
            // writeToParcel.
            include = in.createStringArrayList();
            exclude = in.createStringArrayList();
        }

        public static final Creator<DataData> CREATOR = new Creator<DataData>() {
            @Override
            public DataData createFromParcel(Parcel in) {
                return new DataData(in);
            }

            @Override
            public DataData[] newArray(int size) {
                return new DataData[size];
            }
        };

        public List<String> getInclude() {
            return include;
        }

        public List<String> getExclude() {
            return exclude;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(include);
            dest.writeStringList(exclude);
        }
    }

    /**
     * Same include and exclude shape as DataData, for the sdcardData group. It declares only the
     * Parcel constructor.
     */
    public static class SdcardData implements Parcelable{

        /**
         * "include":["д.txt"],-包含文件
         "exclude":[]-除外文件
         */

        private List<String> include;
        private List<String> exclude;

        protected SdcardData(Parcel in) {
            include = in.createStringArrayList();
            exclude = in.createStringArrayList();
        }

        public static final Creator<SdcardData> CREATOR = new Creator<SdcardData>() {
            @Override
            public SdcardData createFromParcel(Parcel in) {
                return new SdcardData(in);
            }

            @Override
            public SdcardData[] newArray(int size) {
                return new SdcardData[size];
            }
        };

        public List<String> getInclude() {
            return include;
        }

        public List<String> getExclude() {
            return exclude;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(include);
            dest.writeStringList(exclude);
        }
    }
    /**
     * Same include and exclude shape, for the sdcardRoot group.
     */
    public static class SdcardRoot implements Parcelable{
        private List<String> include;
        private List<String> exclude;

        public SdcardRoot() {

        }

        protected SdcardRoot(Parcel in) {
            // The order matches writeToParcel: include, then exclude.
            include = in.createStringArrayList();
            exclude = in.createStringArrayList();
        }

        public static final Creator<SdcardRoot> CREATOR = new Creator<SdcardRoot>() {
            @Override
            public SdcardRoot createFromParcel(Parcel in) {
                return new SdcardRoot(in);
            }

            @Override
            public SdcardRoot[] newArray(int size) {
                return new SdcardRoot[size];
            }
        };

        public List<String> getInclude() {
            return include;
        }

        public List<String> getExclude() {
            return exclude;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(include);
            dest.writeStringList(exclude);
        }
    }
}
