/*
 * Carries the result of a track mileage query: a status and message, mileage figures, the first
 * and last points and the full list of Points, each behind a plain getter and setter pair. Nothing
 * is computed here; values arrive only through the setters or a binder that writes the fields
 * directly.
 */
package com.selbelia.crm.transparentService.ui.model;

import java.util.List;

public class BdTrack {

    /**
     * Starts at -1, so an instance whose status was never filled in reads -1 rather than the int
     * default of 0.
     */
    private int status=-1;//结果

    private String message;//结果详细说明

    private double total;//城市内轨迹公里

    private double size;//总记录数

    private double distance;//城际轨迹公里

    private double toll_distance;//收费路段对应的轨迹公里

    private Points start_point;//轨迹里程的起始点

    private Points end_point;//轨迹里程的终点

    /**
     * Null until setPoints is called; the setter stores the caller's list as given, so later
     * changes to that list show through getPoints.
     */
    private List<Points> points;

    public void setStatus(int status){
        this.status = status;
    }
    public int getStatus(){
        return this.status;
    }
    public void setMessage(String message){
        this.message = message;
    }
    public String getMessage(){
        return this.message;
    }
    public void setTotal(double total){
        this.total = total;
    }
    public double getTotal(){
        return this.total;
    }
    public void setSize(double size){
        this.size = size;
    }
    public double getSize(){
        return this.size;
    }
    public void setDistance(double distance){
        this.distance = distance;
    }
    public double getDistance(){
        return this.distance;
    }
    public void setToll_distance(double toll_distance){
        this.toll_distance = toll_distance;
    }
    public double getToll_distance(){
        return this.toll_distance;
    }
    public void setStart_point(Points start_point){
        this.start_point = start_point;
    }
    public Points getStart_point(){
        return this.start_point;
    }
    public void setEnd_point(Points end_point){
        this.end_point = end_point;
    }
    public Points getEnd_point(){
        return this.end_point;
    }
    public void setPoints(List<Points> points){
        this.points = points;
    }
    public List<Points> getPoints(){
        return this.points;
    }

}
