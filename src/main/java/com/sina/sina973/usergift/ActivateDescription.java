/*
 * Holds a text content with lists of Link and Image entries, and can overwrite itself from another
 * instance by copying the content and rebuilding both lists from fresh copies of each entry.
 */
package com.sina.sina973.usergift;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ActivateDescription extends BaseModel implements ObjectUpdatable<ActivateDescription> {

	private static final long serialVersionUID = 1L;

	@Override
	public void objectUpdate(ActivateDescription t) {
		
		if(t == null) {
			return;
		}
		
		this.setContent(t.getContent());
		
		// An existing list object is cleared and reused, so anyone holding it from getLinks or
		// getImages sees it refilled; a null source list leaves this one empty, not null.
		if(this.links == null) {
			this.links = new ArrayList<Link>();
		}else{
			this.links.clear();
		}
		
		if(t.getLinks() != null) {
			for(Link tmp : t.getLinks()) {
				Link newOne = new Link();
				newOne.objectUpdate(tmp);
				this.links.add(newOne);
			}
		}
		
		if(this.images == null) {
			this.images = new ArrayList<Image>();
		}else{
			this.images.clear();
		}
		
		if(t.getImages() != null) {
			for(Image tmp : t.getImages()) {
				Image newOne = new Image();
				newOne.objectUpdate(tmp);
				this.images.add(newOne);
			}
		}
	}

	private String content;
	private List<Link> links;
	private List<Image> images;

	public ActivateDescription() {
		super();
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<Link> getLinks() {
		return links;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

}
