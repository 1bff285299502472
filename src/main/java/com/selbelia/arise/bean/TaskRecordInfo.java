/*
 * Models a recorded task as LiteOrm tables: a task row owns a one-to-many list of ProcessInfo
 * steps, each step owns a one-to-many list of MarkInfo marks, and the task links one-to-one to a
 * FileInfo for its video and cover image. Every class is also Parcelable: each writes its fields
 * in a fixed order that its Parcel constructor reads back in the same order, and the nested list
 * and file travel inside the task's parcel. The @Expose annotations turn off both serialize and
 * deserialize, which Gson honours only when built with excludeFieldsWithoutExposeAnnotation;
 * otherwise they have no effect.
 */
package com.selbelia.arise.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;

/*
* 任务信息(数据库表)
* */
@Table("task_table")
public class TaskRecordInfo implements Parcelable {

    /**
     * Auto-increment key; it holds 0 in an object that has not yet been stored.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    @Expose(deserialize = false ,serialize = false)
    public int _id;
    /**
     * The Java field userId maps to the column callUserID, so queries on this table must use the
     * column name.
     */
    @Column("callUserID")
    @Expose(deserialize = false ,serialize = false)
    public String userId = "";
    @Column("groupId")
    @Expose(deserialize = false ,serialize = false)
    public String groupId = "";
    @Column("templateId")
    @Expose(deserialize = false ,serialize = false)
    public String templateId = "";
    @Column("userName")
    @Expose(deserialize = false ,serialize = false)
    public String userName = "";
    /**
     * status is a column and is parceled after fileInfo.
     */
    @Expose(deserialize = false ,serialize = false)
    @Column("status")
    public  int status;
    /**
     * uploadProgress is not parceled, so a parceled copy always reads 0.
     */
    @Expose(deserialize = false ,serialize = false)
    public int uploadProgress;
    /**
     * Steps of this task, stored in task_process_table through a one-to-many mapping; null after
     * the no-argument constructor.
     */
    @Mapping(value = Relation.OneToMany)
    public ArrayList<ProcessInfo> processList;
    /**
     * Linked one-to-one to a row of task_video_table; may be null, and writeParcelable and
     * readParcelable carry a null through unchanged.
     */
    @Mapping(value = Relation.OneToOne)
    public FileInfo fileInfo;

    /**
     * Leaves the four strings empty and processList and fileInfo null; callers and the ORM fill
     * the fields afterwards.
     */
    public TaskRecordInfo() {
    }


    /**
     * Reads must follow writeToParcel exactly: _id, four strings, processList, fileInfo, then status. A
     * new field has to go in at the same spot in both methods.
     */
    protected TaskRecordInfo(Parcel in) {
        _id = in.readInt();
        userId = in.readString();
        groupId = in.readString();
        templateId = in.readString();
        userName = in.readString();
        // readList appends into an existing list, so a fresh list must exist first; a task written
        // with a null processList therefore comes back with an empty list, not null.
        processList = new ArrayList();
        // Passing the ProcessInfo class loader lets readList find ProcessInfo.CREATOR for each
        // element it rebuilds.
        in.readList(processList,ProcessInfo.class.getClassLoader());
        fileInfo = in.readParcelable(FileInfo.class.getClassLoader());
        status = in.readInt();
    }

    /**
     * Keeps the given list and FileInfo references as they are, so later changes by the caller
     * show through; _id stays 0.
     */
    public TaskRecordInfo(String userId, String groupId, String templateId, String userName,ArrayList<ProcessInfo> processList,FileInfo fileInfo,int status) {
        this.userId = userId;
        this.groupId = groupId;
        this.templateId = templateId;
        this.userName = userName;
        this.processList = processList;
        this.fileInfo = fileInfo;
        this.status = status;
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only special content this value
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(userId);
        dest.writeString(groupId);
        dest.writeString(templateId);
        dest.writeString(userName);
        // writeList tags each element with its type, so the reading side has to use readList
        // rather than createTypedArrayList; the Parcel constructor pairs them correctly.
        dest.writeList(processList);
        // Passing flags through gives the nested FileInfo the same write flags as the task.
        dest.writeParcelable(fileInfo, flags);
        dest.writeInt(status);
    }

    /**
     * Android looks up this static field by name to rebuild a TaskRecordInfo from a parcel;
     * newArray serves callers that need a typed array.
     */
    public static final Creator<TaskRecordInfo> CREATOR = new Creator<TaskRecordInfo>() {
        @Override
        public TaskRecordInfo createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which reads the fields in write
            // order.
            return new TaskRecordInfo(in);
        }

        @Override
        public TaskRecordInfo[] newArray(int size) {
            return new TaskRecordInfo[size];
        }
    };

    /*
     * 任务流程信息
     * */
    @Table("task_process_table")
    public static class ProcessInfo implements Parcelable {

        /**
         * One step of a task, ordered within the task by orderIdx; like the task, it is keyed by
         * an auto-increment _id that is 0 until stored.
         */
        @PrimaryKey(AssignType.AUTO_INCREMENT)
        @Column("_id")
        @Expose(deserialize = false ,serialize = false)
        public int _id;    //数据库中的主键，无实际意义

        @Column("content")
        public String content = "";      //当前步骤信息即步骤名字

        @Column("orderIdx")
        public int orderIdx;            //当前步骤顺序号

        @Column("createTime")
        public String createTime = "";     //创建时间

        @Column("updateTime")
        public String updateTime  = "";    //更新时间

        @Column("useTime")
        public int useTime;

        /**
         * Marks of this step, stored in task_process_mark_table one-to-many; parceled with
         * writeTypedList, so a null list is written as a count of -1 and createTypedArrayList
         * reads it back as null.
         */
        @Mapping(value = Relation.OneToMany)
        public ArrayList<MarkInfo> markList;

        public ProcessInfo() {
        }

        /**
         * Takes every column except _id, which stays 0, and keeps the given markList reference.
         */
        public ProcessInfo(String content , int orderIdx,  String createTime, String updateTime,int useTime,ArrayList<MarkInfo> markList) {
            this.content = content;
            this.orderIdx = orderIdx;
            this.createTime = createTime;
            this.updateTime = updateTime;
            this.useTime = useTime;
            this.markList = markList;
        }

        /**
         * Reads in the order writeToParcel writes: _id, content, orderIdx, createTime, updateTime,
         * useTime, then the typed mark list.
         */
        protected ProcessInfo(Parcel in) {
            _id = in.readInt();
            content = in.readString();
            orderIdx = in.readInt();
            createTime = in.readString();
            updateTime = in.readString();
            useTime = in.readInt();
            // MarkInfo.CREATOR rebuilds each mark directly, with no class names in the stream,
            // matching writeTypedList on the writing side.
            markList = in.createTypedArrayList(MarkInfo.CREATOR);
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // _id is parceled, so an unparceled step keeps the sender's database key.
            dest.writeInt(_id);
            dest.writeString(content);
            dest.writeInt(orderIdx);
            dest.writeString(createTime);
            dest.writeString(updateTime);
            dest.writeInt(useTime);
            dest.writeTypedList(markList);

        }

        public static final Creator<ProcessInfo> CREATOR = new Creator<ProcessInfo>() {
            @Override
            public ProcessInfo createFromParcel(Parcel in) {
                return new ProcessInfo(in);
            }

            @Override
            public ProcessInfo[] newArray(int size) {
                return new ProcessInfo[size];
            }
        };

        /**
         * Leaves out _id and prints markList through ArrayList.toString, which calls each
         * MarkInfo.toString in turn.
         */
        @Override
        public String toString() {
            return "ProcessInfo{" +
                    "content='" + content + '\'' +
                    ", orderIdx=" + orderIdx +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", useTime=" + useTime +
                    ", markList=" + markList +
                    '}';
        }
    }

    /*
      * 标记点详情
      * */
    @Table("task_process_mark_table")
    public static class MarkInfo implements Parcelable {
        @PrimaryKey(AssignType.AUTO_INCREMENT)
        @Column("_id")
        @Expose(deserialize = false ,serialize = false)
        public int _id;    //数据库主键，无实际意义
        @Column("name")
        public String name = "";         //标记点名字
        @Expose(deserialize = false ,serialize = false)
        @Column("markPicPath")
        public String markPicPath = "";  //标记点缩略图路径
        @Column("type")
        public String type = "";
        @Column("url")    //标记点截图路径
        public String url  = "";
        @Column("size")
        public int size;
        @Column("description")
        public String description  = "";
        @Expose(deserialize = false ,serialize = false)
        @Column("stepInfo")
        public String stepInfo ;   //标记点所属任务步骤信息
        @Column("status")
        public  int status;
        @Column("createTime")
        public String createTime = ""; //创建时间
        @Column("updateTime")
        public String updateTime  = "";  //更新时间
        @Column("stepNo")
        public int stepNo;  //流程
        @Column("markTime")
        public long markTime; //标记时间
        /**
         * uploadPath is a column but is neither written nor read by the parcel methods, so an
         * unparceled mark holds null here.
         */
        @Column("uploadPath")
        public String uploadPath;

        public MarkInfo() {
        }

        /**
         * Reads the thirteen values writeToParcel writes, in the same order, from _id through
         * markTime, which is read as a long.
         */
        protected MarkInfo(Parcel in) {
            _id = in.readInt();
            name = in.readString();
            markPicPath = in.readString();
            type = in.readString();
            url = in.readString();
            size = in.readInt();
            description = in.readString();
            stepInfo = in.readString();
            status = in.readInt();
            createTime = in.readString();
            updateTime = in.readString();
            stepNo = in.readInt();
            markTime = in.readLong();
        }

        /**
         * The argument order differs from the field and parcel order (stepInfo comes second here
         * but after description in the parcel), so callers must follow this signature; _id and
         * uploadPath are left unset.
         */
        public MarkInfo( String name, String stepInfo, String markPicPath, String type,String url,int size, String description,int status, String createTime,String updateTime,int stepNo,long markTime) {
            this.name = name;
            this.stepInfo = stepInfo;
            this.markPicPath = markPicPath;
            this.type = type;
            this.url = url;
            this.size = size;
            this.description = description;
            this.status = status;
            this.createTime = createTime;
            this.updateTime = updateTime;
            this.stepNo = stepNo;
            this.markTime = markTime;

        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStepInfo(String stepInfo) {
            this.stepInfo = stepInfo;
        }

        public void setMarkPicPath(String markPicPath) {
            this.markPicPath = markPicPath;
        }


        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setStepNo(int stepNo) {
            this.stepNo = stepNo;
        }

        public void setMarkTime(long markTime) {
            this.markTime = markTime;
        }

        /**
         * Parses createTime as a decimal long, for example "1500" gives 1500; any other text,
         * including the default empty string, throws NumberFormatException.
         */
        public long getCreateTime() {
            return Long.parseLong(createTime);
        }

        /**
         * Returns url, not markPicPath.
         */
        public String getImage() {
            return url;
        }

        public String getDescription() {
            return description;
        }

        public String getStepInfo() {
            return stepInfo;
        }

        public long getMarkTime() {
            return markTime;
        }

        public String getType() {
            return type;
        }

        public int getStepNo() {
            return stepNo;
        }

        public String getUploadPath() {
            return uploadPath;
        }

        public void setUploadPath(String uploadPath) {
            this.uploadPath = uploadPath;
        }

        /**
         * Leaves out _id, markPicPath and uploadPath, and quotes size, stepNo and markTime even
         * though they are numbers.
         */
        @Override
        public String toString() {
            return "MarkInfo{" +
                    "name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", size='" + size + '\'' +
                    ", description='" + description + '\'' +
                    ", stepInfo='" + stepInfo + '\'' +
                    ", status=" + status +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", stepNo='" + stepNo + '\'' +
                    ", markTime='" + markTime + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(_id);
            out.writeString(name);
            out.writeString(markPicPath);
            out.writeString(type);
            out.writeString(url);
            out.writeInt(size);
            out.writeString(description);
            out.writeString(stepInfo);
            out.writeInt(status);
            out.writeString(createTime);
            out.writeString(updateTime);
            out.writeInt(stepNo);
            out.writeLong(markTime);
        }

        public static final Creator<MarkInfo> CREATOR = new Creator<MarkInfo>() {
            @Override
            public MarkInfo createFromParcel(Parcel in) {
                return new MarkInfo(in);
            }

            @Override
            public MarkInfo[] newArray(int size) {
                return new MarkInfo[size];
            }
        };
    }

    /*
     * 创建视频时的图片及视频信息
     * */
    @Table("task_video_table")
    public static class FileInfo implements Parcelable {
        /**
         * Video and cover image of a task, linked from TaskRecordInfo.fileInfo; it also carries
         * its own userId, groupId, templateId and userName columns, with the same column names the
         * task uses.
         */
        @Expose(deserialize = false ,serialize = false)
        @PrimaryKey(AssignType.AUTO_INCREMENT)
        @Column("_id")
        public int _id;
        /**
         * As in TaskRecordInfo, userId is stored under the column name callUserID.
         */
        @Column("callUserID")
        public String userId = "";
        @Column("groupId")
        public String groupId = "";
        @Column("templateId")
        public String templateId = "";
        @Column("userName")
        public String userName = "";
        @Expose(deserialize = false ,serialize = false)
        @Column("videoPath")
        public String videoPath = "";  //视频路径
        @Column("name")
        public String name = "";      //视频 名称
        @Column("duringTime")
        public String duringTime = "";  //视频时长
        /**
         * Only the no-argument constructor keeps this default, because the full constructor and
         * the Parcel constructor both overwrite type.
         */
        @Column("type")
        public String type = "selvovel_video";
        @Expose(deserialize = false ,serialize = false)
        @Column("bigImagePath")
        public String bigImagePath = "";
        @Column("bigImage")
        public String bigImage = "";
        @Column("url")
        public String url = "";
        @Column("size")
        public int size;
        @Column("description")
        public String description = "";
        @Column("status")
        public int status;
        @Column("markNumber")
        public int markNumber;
        @Column("resolution")
        public String resolution  = "";
        @Column("createTime")
        public String createTime  = "";
        @Column("updateTime")
        public String updateTime  = "";
        /**
         * uploadPath is not parceled; since field initializers run in every constructor, an
         * unparceled copy holds the empty string.
         */
        public String uploadPath = "";

        public FileInfo() {
        }

        public void setUploadPath(String uploadPath) {
            this.uploadPath = uploadPath;
        }

        /**
         * Takes every field except _id and uploadPath, in field declaration order.
         */
        public FileInfo(String userId, String groupId, String templateId, String userName, String videoPath, String name, String duringTime, String type, String bigImagePath, String bigImage,String url,int size, String description,int status,int markNumber,String resolution, String createTime,String updateTime) {
            this.userId = userId;
            this.groupId = groupId;
            this.templateId = templateId;
            this.userName = userName;
            this.videoPath = videoPath;
            this.name = name;
            this.duringTime = duringTime;
            this.type = type;
            this.bigImagePath = bigImagePath;
            this.bigImage = bigImage;
            this.url = url;
            this.size = size;
            this.description = description;
            this.status = status;
            this.markNumber = markNumber;
            this.resolution = resolution;
            this.createTime = createTime;
            this.updateTime = updateTime;
        }

        /**
         * Reads the nineteen values writeToParcel writes, in the same order, from _id through
         * updateTime.
         */
        protected FileInfo(Parcel in) {
            _id = in.readInt();
            userId = in.readString();
            groupId = in.readString();
            templateId = in.readString();
            userName = in.readString();
            videoPath = in.readString();
            name = in.readString();
            duringTime = in.readString();
            type = in.readString();
            bigImagePath = in.readString();
            bigImage = in.readString();
            url = in.readString();
            size = in.readInt();
            description = in.readString();
            status = in.readInt();
            markNumber = in.readInt();
            resolution = in.readString();
            createTime = in.readString();
            updateTime = in.readString();
        }

        public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
            @Override
            public FileInfo createFromParcel(Parcel in) {
                return new FileInfo(in);
            }

            @Override
            public FileInfo[] newArray(int size) {
                return new FileInfo[size];
            }
        };

        /**
         * Labels userId by its column name callUserID and leaves out _id, bigImagePath and
         * uploadPath.
         */
        @Override
        public String toString() {
            return "FileInfo{" +
                    "callUserID='" + userId + '\'' +
                    ", groupId='" + groupId + '\'' +
                    ", templateId='" + templateId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", videoPath='" + videoPath + '\'' +
                    ", name='" + name + '\'' +
                    ", duringTime='" + duringTime + '\'' +
                    ", type='" + type + '\'' +
                    ", bigImage='" + bigImage + '\'' +
                    ", url='" + url + '\'' +
                    ", size=" + size +
                    ", description='" + description + '\'' +
                    ", status=" + status +
                    ", markNumber=" + markNumber +
                    ", resolution='" + resolution + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {return 0;}
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(_id);
            out.writeString(userId);
            out.writeString(groupId);
            out.writeString(templateId);
            out.writeString(userName);
            out.writeString(videoPath);
            out.writeString(name);
            out.writeString(duringTime);
            out.writeString(type);
            out.writeString(bigImagePath);
            out.writeString(bigImage);
            out.writeString(url);
            out.writeInt(size);
            out.writeString(description);
            out.writeInt(status);
            out.writeInt(markNumber);
            out.writeString(resolution);
            out.writeString(createTime);
            out.writeString(updateTime);
        }
    }

}
