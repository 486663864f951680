// Stand-in for the server's model: draws a workflow's schema as a PNG image.
package ch.dunes.model.workflow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class WorkflowImageGenerator {
    private static final int ROW = 60;

    /** One box per item, one row each in the items' order, and a line from each item to its out item. */
    public static void generateImage(Workflow workflow, OutputStream out) throws IOException {
        List<WorkflowItem> items = new ArrayList<>(workflow.getWorkflowItems());
        BufferedImage image = new BufferedImage(240, ROW * Math.max(1, items.size()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < items.size(); i++) {
            g.drawRect(20, 10 + ROW * i, 160, 40);
            int next = items.indexOf(items.get(i).getOutItem());
            if (next >= 0) {
                g.drawPolyline(new int[] { 180, 210, 210, 180 },
                        new int[] { 30 + ROW * i, 30 + ROW * i, 30 + ROW * next, 30 + ROW * next }, 4);
            }
        }
        g.dispose();
        ImageIO.write(image, "png", out);
    }
}
