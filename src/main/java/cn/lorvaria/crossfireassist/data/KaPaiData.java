/*
 * Holds one card as KaPaiDao.query reads it from the kapai table, with one field per column. The
 * numeric stats are ints and stay 0 if never set. type, profession, race and quality are the four
 * columns KaPaiDao can filter on. cardpicthumb is a relative path that KaPaiListAdapter turns into
 * a full picture address.
 */
package cn.lorvaria.crossfireassist.data;

/**
 * One card of the local card database.
 */
public class KaPaiData {
	private int id;
	/**
	 * Read with getInt, so a NULL in the column arrives as 0.
	 */
	private int cost;
	private int attack;
	private int health;
	private int durable;
	private String name;
	/**
	 * Stored relative to the picture server; null means the card has no thumbnail and no picture
	 * is loaded.
	 */
	private String cardpicthumb;
	private String feature;
	/**
	 * One of the four filterable columns, matched exactly in KaPaiDao.getKaPaiDatas.
	 */
	private String type;
	private String race;
	private String profession;
	private String quality;
	private String source;
	/**
	 * Kept as the text stored in the column, not as a boolean.
	 */
	private String iscollect;
	private String description;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getAttack() {
		return attack;
	}

	public void setAttack(int attack) {
		this.attack = attack;
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public int getDurable() {
		return durable;
	}

	public void setDurable(int durable) {
		this.durable = durable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCardpicthumb() {
		return cardpicthumb;
	}

	public void setCardpicthumb(String cardpicthumb) {
		this.cardpicthumb = cardpicthumb;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRace() {
		return race;
	}

	public void setRace(String race) {
		this.race = race;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
