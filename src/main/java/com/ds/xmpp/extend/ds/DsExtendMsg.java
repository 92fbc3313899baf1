package com.ds.xmpp.extend.ds;

import com.ds.xmpp.extend.node.ExtendMsg;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * ExtendMsg with what the live rooms show: affiliation changes and who made them, whether it is
 * about this user, the gift marker "#@gift_&lt;touid&gt;_&lt;id&gt;_&lt;num&gt;_@#" of a gift sent as a
 * &lt;gift&gt; child, and the combo count.
 */
public class DsExtendMsg extends ExtendMsg {
    private Affiliation oldAffiliation;
    private String actor;
    private Affiliation actorAffiliation;
    private boolean myself;
    private String gift;
    private int doubleHit;

    public DsExtendMsg() {
    }

    public DsExtendMsg(ExtendMsg msg) {
        setUuid(msg.getUuid());
        setTime(msg.getTime());
        setExtend(msg.getExtend());
        setAffiliation(msg.getAffiliation());
    }

    public Affiliation getOldAffiliation() {
        return oldAffiliation;
    }

    public void setOldAffiliation(Affiliation oldAffiliation) {
        this.oldAffiliation = oldAffiliation;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public Affiliation getActorAffiliation() {
        return actorAffiliation;
    }

    public void setActorAffiliation(Affiliation actorAffiliation) {
        this.actorAffiliation = actorAffiliation;
    }

    public boolean isMyself() {
        return myself;
    }

    public void setMyself(boolean myself) {
        this.myself = myself;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public int getDoubleHit() {
        return doubleHit;
    }

    public void setDoubleHit(int doubleHit) {
        this.doubleHit = doubleHit;
    }
}
