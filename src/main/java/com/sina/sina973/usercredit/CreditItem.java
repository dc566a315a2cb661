/*
 * Stores one account's credit tally: a total score, a timestamp and per-activity values, all held
 * as strings except the Date. An instance can be built empty, from an account alone with a zero
 * score and the current time, or from every field at once. objectUpdate refreshes an existing
 * instance from another, and toString renders the fields as comma-separated name=value pairs.
 */
package com.sina.sina973.usercredit;

import com.sina.engine.base.db4o.ObjectUpdatable;
import com.sina.sina973.returnmodel.BaseModel;

import java.util.Date;

public class CreditItem extends BaseModel implements ObjectUpdatable<CreditItem>{
	private static final long serialVersionUID = 1L;
	
	private String account;
	/**
	 * totalScore and the activity fields are strings, so a score such as "0" is text and any
	 * numeric comparison must parse it first.
	 */
	private String totalScore;
	private Date timestamp;
	private String share;
	private String comment;
	private String attengame;
	private String fetchgift;
	private String integral;
	private String forum;
	private String evaluate;
	private String launch;
	private String play;
	private String createAlbum;
	private String collectAlbum;

	@Override
	public void objectUpdate(CreditItem ob) {
		// A null argument is ignored. Otherwise all fourteen fields are copied, and null fields in
		// the source overwrite the values here.
		if(ob != null)
		{
			this.setAccount(ob.getAccount());
			this.setTotalScore(ob.getTotalScore());
			// The Date is assigned by reference, so both items share one mutable Date afterwards,
			// and a change made through either is seen by the other.
			this.setTimestamp(ob.getTimestamp());
			this.setShare(ob.getShare());
			this.setComment(ob.getComment());
			this.setAttengame(ob.getAttengame());
			this.setFetchgift(ob.getFetchgift());
			this.setIntegral(ob.getIntegral());
			this.setForum(ob.getForum());
			this.setEvaluate(ob.getEvaluate());
			this.setLaunch(ob.getLaunch());
			this.setPlay(ob.getPlay());
			this.setCreateAlbum(ob.getCreateAlbum());
			this.setCollectAlbum(ob.getCollectAlbum());
		}
	}

	@Override
	public String toString() {
		StringBuilder string = new StringBuilder();
		
		// Every field is followed by a comma except the last. Null fields print as the text null,
		// and timestamp uses Date.toString, e.g.
		// account=u1,totalScore=0,timestamp=<date>,share=null,... ending in collectAlbum=null.
		string.append("account=").append(account).append(",");
		string.append("totalScore=").append(totalScore).append(",");
		string.append("timestamp=").append(timestamp).append(",");
		string.append("share=").append(share).append(",");
		string.append("comment=").append(comment).append(",");
		string.append("attengame=").append(attengame).append(",");
		string.append("fetchgift=").append(fetchgift).append(",");
		string.append("integral=").append(integral).append(",");
		string.append("forum=").append(forum).append(",");
		string.append("evaluate=").append(evaluate).append(",");
		string.append("launch=").append(launch).append(",");
		string.append("play=").append(play).append(",");
		string.append("createAlbum=").append(createAlbum).append(",");
		string.append("collectAlbum=").append(collectAlbum);
		
		return string.toString();
	}
	
	/**
	 * Leaves every field null, including totalScore and timestamp.
	 */
	public CreditItem(){
		
	}
	
	public CreditItem(final String account)
	{
		// Delegates to the full constructor with score "0", the moment of construction as the
		// timestamp and every activity field null; e.g. new CreditItem("u1") gives account=u1 and
		// totalScore=0.
		this(
			account,
			"0",
			new Date(),
			null, //share
			null, //comment
			null, //attengame
			null, //fetchgift
			null, //integral
			null, //forum
			null, //evaluate
			null, //launch
			null, //play
			null, //createAlbum
			null //collectAlbum
		);
	}
	
	/**
	 * Assigns each argument to its field as given, with no null or format checks.
	 */
	public CreditItem(String account, String totalScore, Date timestamp, String share, String comment, String attengame,
			String fetchgift, String integral, String forum, String evaluate, String launch, String play,
			String createAlbum, String collectAlbum) {
		super();
		this.account = account;
		this.totalScore = totalScore;
		this.timestamp = timestamp;
		this.share = share;
		this.comment = comment;
		this.attengame = attengame;
		this.fetchgift = fetchgift;
		this.integral = integral;
		this.forum = forum;
		this.evaluate = evaluate;
		this.launch = launch;
		this.play = play;
		this.createAlbum = createAlbum;
		this.collectAlbum = collectAlbum;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAttengame() {
		return attengame;
	}

	public void setAttengame(String attengame) {
		this.attengame = attengame;
	}

	public String getFetchgift() {
		return fetchgift;
	}

	public void setFetchgift(String fetchgift) {
		this.fetchgift = fetchgift;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getForum() {
		return forum;
	}

	public void setForum(String forum) {
		this.forum = forum;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public String getLaunch() {
		return launch;
	}

	public void setLaunch(String launch) {
		this.launch = launch;
	}

	public String getPlay() {
		return play;
	}

	public void setPlay(String play) {
		this.play = play;
	}

	public String getCreateAlbum() {
		return createAlbum;
	}

	public void setCreateAlbum(String createAlbum) {
		this.createAlbum = createAlbum;
	}

	public String getCollectAlbum() {
		return collectAlbum;
	}

	public void setCollectAlbum(String collectAlbum) {
		this.collectAlbum = collectAlbum;
	}
}
