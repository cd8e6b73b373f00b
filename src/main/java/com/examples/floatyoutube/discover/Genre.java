/*
 * Holds one genre entry: its YouTube playlist id and its snippet, whose title labels both the grid
 * cell and the playlist screen that opens.
 */
package com.examples.floatyoutube.discover;

/**
 * A YouTube playlist resource, as listed in assets/genres_info.json.
 */
public class Genre {
   	private String id;
   	private Snippet snippet;

   	public void setId(String id){
   		this.id = id;
   	}
   	public String getId(){
   		return this.id;
   	}

   	public void setSnippet(Snippet snippet){
   		this.snippet = snippet;
   	}
   	public Snippet getSnippet(){
   		return this.snippet;
   	}
}
