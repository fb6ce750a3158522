/*
 * A servlet that answers each GET request with a fixed HTML page showing the class name as a
 * heading. Other request methods are not handled here and fall to HttpServlet's defaults.
 */
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ($objectname) extends HttpServlet {
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The content type is set before getWriter, so the writer uses it.
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.println("<html><body><h2>($objectname)</h2></body></html>");
    }
}
