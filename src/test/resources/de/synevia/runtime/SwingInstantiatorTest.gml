<?xml version="1.0" encoding="ISO-8859-1" standalone="yes"?>
<TARGET>
	<ScalingLayout layout="300,200,600,400"/>
	<Button id="okBtn" layout="10,20,80,25" maxLayout="10,20,160,25" text="OK &amp; go" events="actionPerformed"/>
	<EmptyContainer id="box" layout="10,60,200,100" maxLayout="10,60,400,200">
		<ScalingLayout layout="200,100,400,200"/>
		<Slider id="level" layout="5,5,150,20" maxLayout="5,5,300,20" maximum="200" value="150"/>
	</EmptyContainer>
</TARGET>
