/*
 * Holds one localized title string, with a plain getter and setter.
 */
package com.examples.floatyoutube.discover;

public class Localized {
   	private String title;

   	public void setTitle(String title){
   		this.title = title;
   	}
   	public String getTitle(){
   		return this.title;
   	}

}
