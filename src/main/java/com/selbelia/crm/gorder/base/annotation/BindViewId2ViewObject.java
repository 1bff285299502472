/*
 * Reflection-based view binder: each entry point reduces its argument to a root View, then every
 * field declared directly on the holder's class that carries BindViewId is assigned the view found
 * under that id. Null inputs are reported by printing a stack trace, not thrown to the caller.
 */
package com.selbelia.crm.gorder.base.annotation;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

public class BindViewId2ViewObject {
	/**
	 * 指定activity初始化所需绑定数据
	 */
	public static void bindViewId(Activity activity, Object viewHolderObject){
		if (activity != null){
			// The decor view is used as root so any view in the window can be found.
			bindViewId(activity.getWindow().getDecorView(), viewHolderObject);
		}else{
			try {
				throw new Exception("至少给一个activity和要存储的对象噻");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 指定fragment初始化所需绑定数据
	 */
	public static void bindViewId(Fragment fragment, Object viewHolderObject){

		if (fragment != null){
			// fragment.getView() is null before onCreateView has run; the View overload then only
			// logs.
			bindViewId(fragment.getView(), viewHolderObject);
		}else{
			try {
				throw new Exception("至少给一个activity和要存储的对象噻");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 至少一根View和viewHolderObject 才能实现
	 * @param rootView
	 * @param viewHolderObject
	 */
	public static void bindViewId(View rootView, Object viewHolderObject){
		if (rootView != null && viewHolderObject != null){
			//获取类对象的class
			Class<?> holderObjectClass = viewHolderObject.getClass();
			//获取class对象中所有变量
			Field[] fields = holderObjectClass.getDeclaredFields();

			//循环变量集合
			for (Field field:fields){
				//某些情况 这个属性是私有的 强制开启权限
				field.setAccessible(true);
				//获取注解对象

				BindViewId annotation = field.getAnnotation(BindViewId.class);

				//判断获取
				if (annotation != null){
					//获取指定元素
					View childView = rootView.findViewById(annotation.value());
					//返回存储为view对象
					try {
						// If no view has the id, the field is set to null; inherited fields are
						// not visited because getDeclaredFields covers only this class.
						field.set(viewHolderObject, childView);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}else {
			try {
				throw new Exception("至少给一个根view和要存储的对象噻");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
