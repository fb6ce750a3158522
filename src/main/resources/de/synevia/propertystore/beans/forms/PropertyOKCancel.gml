<?xml version="1.0" encoding="ISO-8859-1" standalone="yes"?>
<TARGET>
	<ScalingLayout layout="270,35,540,35"/>
	<Button id="okBtn" layout="5,5,80,25" maxLayout="275,5,80,25" text="OK" events="actionPerformed"/>
	<Button id="cancelBtn" layout="95,5,80,25" maxLayout="365,5,80,25" text="Cancel" events="actionPerformed"/>
	<Button id="applyBtn" layout="185,5,80,25" maxLayout="455,5,80,25" text="Apply" events="actionPerformed"/>
</TARGET>
