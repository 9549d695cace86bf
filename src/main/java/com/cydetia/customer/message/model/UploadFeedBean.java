/*
 * Groups what goes with one feed upload: the message, its receivers, person cards, portals and
 * files, plus a content id.
 */
package com.cydetia.customer.message.model;

import com.cydetia.customer.model.FileBean;
import com.cydetia.customer.model.PersonCard;
import com.cydetia.customer.model.Portal;
import com.cydetia.customer.model.Receiver;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, Java serialization also walks the lists and their elements.
 * Those elements must themselves be serializable, or writing fails with NotSerializableException.
 */
public class UploadFeedBean implements Serializable {

	private static final long serialVersionUID = 600926258970395113L;

	/**
	 * Uses this package's MPrivateMessage, whose equality is based on contentID.
	 */
	public MPrivateMessage message;
	
	public List<Receiver> receives;
	
	public List<PersonCard> personCards;
	
	public List<Portal>portals;
	
	public List<FileBean>fileList;
	
	
	/**
	 * Stored as a long, while MPrivateMessage keeps its contentID as an int.
	 */
	private long contetnId;
	
	public MPrivateMessage getMessage() {
		return message;
	}

	public void setMessage(MPrivateMessage message) {
		this.message = message;
	}

	public List<Receiver> getReceives() {
		return receives;
	}

	public void setReceives(List<Receiver> receives) {
		this.receives = receives;
	}

	public List<PersonCard> getPersonCards() {
		return personCards;
	}

	public void setPersonCards(List<PersonCard> personCards) {
		this.personCards = personCards;
	}

	public List<Portal> getPortals() {
		return portals;
	}

	public void setPortals(List<Portal> portals) {
		this.portals = portals;
	}

	public List<FileBean> getFileList() {
		return fileList;
	}

	public void setFileList(List<FileBean> fileList) {
		this.fileList = fileList;
	}

	public long getContetnId() {
		return contetnId;
	}

	public void setContetnId(long contetnId) {
		this.contetnId = contetnId;
	}
}
