<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
  <title>Collgui Help</title>
  <maps>
    <homeID>overview</homeID>
    <mapref location="collgui_map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>collgui_toc.xml</data>
  </view>
</helpset>
