<%@ page contentType="text/html" %>
<html><body>
<h2>JSP page</h2>
<p>It is <%= new java.util.Date() %>.</p>
</body></html>
