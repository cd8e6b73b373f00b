/*
 * Plain data holder for a snippet: publish time, title, description, thumbnails and localized
 * text. Each value has a getter and setter and no other logic. Every field is null until its
 * setter is called.
 */
package com.examples.floatyoutube.discover;

import com.examples.floatyoutube.search.data.Thumbnails;

public class Snippet {
   	/**
   	 * Kept as the raw string it is given. No date parsing happens here.
   	 */
   	private String publishedat;
   	private String title;
   	private String description;
   	private Thumbnails thumbnails;
   	private Localized localized;

   	public void setThumbnails(Thumbnails thumbnails){
   		this.thumbnails = thumbnails;
   	}
   	public Thumbnails getThumbnails(){
   		return this.thumbnails;
   	}

   	public void setLocalized(Localized localized){
   		this.localized = localized;
   	}
   	public Localized getLocalized(){
   		return this.localized;
   	}

   	public void setPublishedat(String publishedat){
   		this.publishedat = publishedat;
   	}
   	public String getPublishedat(){
   		return this.publishedat;
   	}

   	public void setTitle(String title){
   		this.title = title;
   	}
   	public String getTitle(){
   		return this.title;
   	}

   	public void setDescription(String description){
   		this.description = description;
   	}
   	public String getDescription(){
   		return this.description;
   	}
}
