<?xml version="1.0" encoding="ISO-8859-1" standalone="yes"?>
<TARGET>
	<ScalingLayout layout="300,200,600,400"/>
</TARGET>
