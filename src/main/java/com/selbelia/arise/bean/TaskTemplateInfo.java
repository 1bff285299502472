/*
 * Models a task template as two LiteOrm tables: a template row keyed by a caller-supplied string
 * id, which owns a one-to-many list of TaskStepsInfo steps. Both classes are Parcelable, and every
 * field is a string, written in declaration order and read back in the same order; the steps go as
 * a typed list. Most fields carry @Expose with both flags off, which a Gson instance applies only
 * when built with excludeFieldsWithoutExposeAnnotation.
 */
package com.selbelia.arise.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;

/*
 * 任务模板信息(数据库表)
 * */
@Table("task_template_table")
public class TaskTemplateInfo implements Parcelable {

    @PrimaryKey(AssignType.BY_MYSELF)
    @Unique
    @Column("id")
    @Expose(deserialize = false, serialize = false)
    public String id = "";
    @Column("groupId")
    public String groupId = "";
    @Column("name")
    @Expose(deserialize = false, serialize = false)
    public String name = "";
    @Expose(deserialize = false, serialize = false)
    @Column("remark")
    public String remark = "";
    @Expose(deserialize = false, serialize = false)
    @Column("createUser")
    public String createUser = "";
    @Expose(deserialize = false, serialize = false)
    @Column("createTime")
    public String createTime = "";
    @Expose(deserialize = false, serialize = false)
    @Column("updateTime")
    public String updateTime = "";
    /**
     * Kept as a string here, unlike the int status fields of the task tables.
     */
    @Expose(deserialize = false, serialize = false)
    @Column("status")
    public String status = "";
    /**
     * Steps stored one-to-many in template_steps_table; parceled with writeTypedList, so a null
     * list comes back null and an empty list comes back empty.
     */
    @Mapping(value = Relation.OneToMany)
    public ArrayList<TaskStepsInfo> stepsList;

    /**
     * Leaves every string empty and stepsList null until the caller or the ORM fills them.
     */
    public TaskTemplateInfo() {
    }

    /**
     * Reads in writeToParcel order. updateTime follows createTime, so a parceled copy
     * keeps the sender's value.
     */
    protected TaskTemplateInfo(Parcel in) {
        id = in.readString();
        groupId = in.readString();
        name = in.readString();
        remark = in.readString();
        createUser = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        status = in.readString();
        // createTypedArrayList matches writeTypedList: it reads an element count, then each step's
        // fields through TaskStepsInfo.CREATOR, with no class names in the stream.
        stepsList = in.createTypedArrayList(TaskStepsInfo.CREATOR);
    }

    public static final Creator<TaskTemplateInfo> CREATOR = new Creator<TaskTemplateInfo>() {
        @Override
        public TaskTemplateInfo createFromParcel(Parcel in) {
            return new TaskTemplateInfo(in);
        }

        @Override
        public TaskTemplateInfo[] newArray(int size) {
            return new TaskTemplateInfo[size];
        }
    };

    /**
     * stepsList is left out, so the output covers only the template row itself.
     */
    @Override
    public String toString() {
        return "TaskTemplateInfo{" +
                "id='" + id + '\'' +
                ", groupId='" + groupId + '\'' +
                ", name='" + name + '\'' +
                ", remark='" + remark + '\'' +
                ", createUser='" + createUser + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(groupId);
        dest.writeString(name);
        dest.writeString(remark);
        dest.writeString(createUser);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(status);
        dest.writeTypedList(stepsList);
    }

    @Table("template_steps_table")
    public static class TaskStepsInfo implements Parcelable {
        @Unique
        @Column("id")
        @Expose(deserialize = false, serialize = false)
        public String id = "";
        @Column("stepNo")
        @Expose(deserialize = false, serialize = false)
        public String stepNo = "";
        @Column("stepName")
        @Expose(deserialize = false, serialize = false)
        public String stepName = "";
        @Column("remark")
        @Expose(deserialize = false, serialize = false)
        public String remark = "";
        @Column("stepFile")
        @Expose(deserialize = false, serialize = false)
        public String stepFile = "";
        @Column("attUrl")
        @Expose(deserialize = false, serialize = false)
        public String attUrl = "";
        @Column("templateId")
        @Expose(deserialize = false, serialize = false)
        public String templateId = "";

        /**
         * Leaves all seven strings empty.
         */
        public TaskStepsInfo() {
        }

        /**
         * Reads the seven strings in writeToParcel order: id, stepNo, stepName, remark, stepFile,
         * attUrl, templateId.
         */
        protected TaskStepsInfo(Parcel in) {
            id = in.readString();
            stepNo = in.readString();
            stepName = in.readString();
            remark = in.readString();
            stepFile = in.readString();
            attUrl = in.readString();
            templateId = in.readString();
        }

        public static final Creator<TaskStepsInfo> CREATOR = new Creator<TaskStepsInfo>() {
            @Override
            public TaskStepsInfo createFromParcel(Parcel in) {
                return new TaskStepsInfo(in);
            }

            @Override
            public TaskStepsInfo[] newArray(int size) {
                return new TaskStepsInfo[size];
            }
        };

        @Override
        public String toString() {
            return "TaskStepsInfo{" +
                    "id='" + id + '\'' +
                    ", stepNo='" + stepNo + '\'' +
                    ", stepName='" + stepName + '\'' +
                    ", remark='" + remark + '\'' +
                    ", stepFile='" + stepFile + '\'' +
                    ", attUrl='" + attUrl + '\'' +
                    ", templateId='" + templateId + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Adding a field means writing it here and reading it at the same position in the
            // Parcel constructor, or every later read shifts by one.
            dest.writeString(id);
            dest.writeString(stepNo);
            dest.writeString(stepName);
            dest.writeString(remark);
            dest.writeString(stepFile);
            dest.writeString(attUrl);
            dest.writeString(templateId);
        }
    }
}
