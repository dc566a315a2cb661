/*
 * Carries one gift's data: an identifier, a name, expiry text, an origin type and several integer
 * counters and flags. objectUpdate copies all eight fields from another gift into this one.
 */
package com.sina.sina973.returnmodel;

public class GiftModel extends BaseModel implements com.sina.engine.base.db4o.ObjectUpdatable<GiftModel>{
	private String absId;
	private String giftName;
	private String expirationtime;
	private int origintype;
	private int totalCount;
	private int remainCount;
	private int prohibitTao;
	public int getPauseLing() {
		return pauseLing;
	}
	public void setPauseLing(int pauseLing) {
		this.pauseLing = pauseLing;
	}
	/**
	 * Declared after its accessors, but it is still one of the eight fields that objectUpdate
	 * copies.
	 */
	private int pauseLing;
	
	public String getAbsId() {
		return absId;
	}
	public void setAbsId(String absId) {
		this.absId = absId;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getExpirationtime() {
		return expirationtime;
	}
	public void setExpirationtime(String expirationtime) {
		this.expirationtime = expirationtime;
	}
	public int getOrigintype() {
		return origintype;
	}
	public void setOrigintype(int origintype) {
		this.origintype = origintype;
	}
	
	
	
	@Override
	public void objectUpdate(GiftModel model) {
		// Skips entirely on a null source. Each setter receives the source's value as is, so null
		// strings and zero counts also overwrite existing values.
		if(model != null){
			setAbsId(model.getAbsId());
			setExpirationtime(model.getExpirationtime());
			setGiftName(model.getGiftName());
			setOrigintype(model.getOrigintype());
			setPauseLing(model.getPauseLing());
			setProhibitTao(model.getProhibitTao());
			setRemainCount(model.getRemainCount());
			setTotalCount(model.getTotalCount());
		}
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public int getRemainCount() {
		return remainCount;
	}
	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}
	public int getProhibitTao() {
		return prohibitTao;
	}
	public void setProhibitTao(int prohibitTao) {
		this.prohibitTao = prohibitTao;
	}
}
