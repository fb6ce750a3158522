<?xml version="1.0" encoding="ISO-8859-1" standalone="yes"?>
<TARGET>
	<ScalingLayout layout="250,180,500,360"/>
	<JXEBean beanname="de.synevia.propertystore.beans.PropertyListBox" id="list" layout="5,5,150,170" maxLayout="5,5,400,350"/>
	<Button id="addBtn" layout="160,5,85,25" maxLayout="410,5,85,25" text="Add" events="actionPerformed"/>
	<Button id="remBtn" layout="160,35,85,25" maxLayout="410,35,85,25" text="Remove" events="actionPerformed"/>
	<Button id="moveUpBtn" layout="160,65,85,25" maxLayout="410,65,85,25" text="Up" events="actionPerformed"/>
	<Button id="moveDoBtn" layout="160,95,85,25" maxLayout="410,95,85,25" text="Down" events="actionPerformed"/>
	<Button id="sortBtn" layout="160,125,85,25" maxLayout="410,125,85,25" text="Sort" events="actionPerformed"/>
</TARGET>
