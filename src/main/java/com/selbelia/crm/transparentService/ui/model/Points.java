/*
 * Holds one sampled location of a track: coordinates, speed, direction, radius, height, two time
 * values and road details, as private fields with a getter and setter each. The field names are
 * snake_case, such as loc_time and car_limit_speed, and carry no mapping annotation. A
 * reflection-based JSON binder therefore fills them only when the incoming keys are spelled the
 * same way. BdTrack uses this type for its start point, end point and point list.
 */
package com.selbelia.crm.transparentService.ui.model;

public class Points {

    /**
     * Numeric fields default to 0 when never set, so a reading of 0 cannot be told apart from a
     * missing value.
     */
    private double radius;

    private double direction;

    private double speed;

    private double latitude;

    private double longitude;

    /**
     * Unlike create_time, which is kept as text, loc_time is a long, so the two cannot be compared
     * without first converting one of them.
     */
    private long loc_time;

    private String locate_mode;

    private String create_time;

    private String road_grade;

    private String road_name;

    private double car_limit_speed;

    private String transport_mode;

    private String key1;

    private double height;
    /**
     * Each setter writes its field with no range check, so values such as a latitude outside -90
     * to 90 are stored as given.
     */
    public void setLoc_time(long loc_time){
        this.loc_time = loc_time;
    }
    public long getLoc_time(){
        return this.loc_time;
    }
    public void setLatitude(double latitude){
        this.latitude = latitude;
    }
    public double getLatitude(){
        return this.latitude;
    }
    public void setLongitude(double longitude){
        this.longitude = longitude;
    }
    public double getLongitude(){
        return this.longitude;
    }
    public void setCreate_time(String create_time){
        this.create_time = create_time;
    }
    public String getCreate_time(){
        return this.create_time;
    }
    public void setDirection(double direction){
        this.direction = direction;
    }
    public double getDirection(){
        return this.direction;
    }
    public void setHeight(double height){
        this.height = height;
    }
    public double getHeight(){
        return this.height;
    }
    public void setKey1(String key1){
        this.key1 = key1;
    }
    public String getKey1(){
        return this.key1;
    }
    public void setRadius(double radius){
        this.radius = radius;
    }
    public double getRadius(){
        return this.radius;
    }
    public void setSpeed(double speed){
        this.speed = speed;
    }
    public double getSpeed(){
        return this.speed;
    }
    public void setRoad_grade(String road_grade){
        this.road_grade = road_grade;
    }
    public String getRoad_grade(){
        return this.road_grade;
    }
    public void setRoad_name(String road_name){
        this.road_name = road_name;
    }
    public String getRoad_name(){
        return this.road_name;
    }
    public void setCar_limit_speed(double car_limit_speed){
        this.car_limit_speed = car_limit_speed;
    }
    public double getCar_limit_speed(){
        return this.car_limit_speed;
    }
    public void setLocate_mode(String locate_mode){
        this.locate_mode = locate_mode;
    }
    public String getLocate_mode(){
        return this.locate_mode;
    }
    public void setTransport_mode(String transport_mode){
        this.transport_mode = transport_mode;
    }
    public String getTransport_mode(){
        return this.transport_mode;
    }

}
