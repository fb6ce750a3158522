/*
 * Pairs a client object with a selector name as a value: equals and hashCode both use the two
 * fields, so equal pairs hash alike in collections, and a null field makes hashCode and toString
 * throw.
 */
package de.synevia.anyj.jwidgets;

import java.io.Serializable;

class TargetAndSelector implements Serializable{
	Object client;
	String selector;
	TargetAndSelector(Object _client,String _selector){
		client=_client;selector=_selector;
	}	
	public int hashCode(){
		return client.hashCode()+selector.hashCode();
	}
	public String toString(){
		return "TargetAndSelector("+client.toString()+" #"+selector.toString()+") ";
	}
	public boolean equals(Object other){
		if(other instanceof TargetAndSelector){
			TargetAndSelector o=(TargetAndSelector)other;
			return client.equals(o.client)&&selector.equals(o.selector);
		}else return false;
	}
}
