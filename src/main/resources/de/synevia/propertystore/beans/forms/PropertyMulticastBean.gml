<?xml version="1.0" encoding="ISO-8859-1" standalone="yes"?>
<TARGET>
	<ScalingLayout layout="200,30,400,30"/>
	<JXEBean beanname="de.synevia.propertystore.beans.PropertyCombo" id="combo" layout="5,3,190,24" maxLayout="5,3,390,24"/>
</TARGET>
