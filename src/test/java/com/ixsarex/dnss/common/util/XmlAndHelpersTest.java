/*
 * Exercises several helpers in turn. ElementManage works as a cursor that moves among a parsed
 * document's elements and edits the one it stands on, and an XmlManage write-and-read round trip
 * keeps Chinese text. The other tests cover MathComplex and MathMatrix arithmetic,
 * LinkConfigHelper's CID conversions, Sequence numbering, and BytesMsgLogger's enable switch and
 * hex output.
 */
package com.ixsarex.dnss.common.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import com.ixsarex.dnss.common.math.MathComplex;
import com.ixsarex.dnss.common.math.MathMatrix;

public class XmlAndHelpersTest extends TestCase {

    public void testReadWalkChangeAndWriteXml() throws Exception {
        XmlManage xml = new XmlManage();
        assertTrue(xml.read(new ByteArrayInputStream(
                "<devices><device id=\"1\">first</device><device id=\"2\">second</device></devices>".getBytes())));
        ElementManage root = xml.getRootElement();
        assertEquals("devices", root.getElementName());
        // root is a cursor: after moveFirstChild it stands on the first device, so the attribute
        // and text calls that follow read that child.
        assertTrue(root.moveFirstChild());
        assertEquals("1", root.getAttributeValue("id"));
        assertTrue(root.moveNext());
        assertEquals("second", root.getElementText());
        assertFalse(root.moveNext());
        root.setAttribute("state", "up");
        // Back on devices, insertChild and deleteChildren act on the root's own children.
        assertTrue(root.moveParent());

        ElementManage added = new ElementManage("zone");
        added.setElementText("链路中断");
        assertTrue(root.insertChild(added));
        assertEquals("链路中断", root.getChildText("zone"));
        // Every child of that name goes.
        assertTrue(root.deleteChildren("device"));
        File file = new File("xmlmanage.xml");
        assertTrue(xml.write(file.getPath()));

        XmlManage again = new XmlManage();
        assertTrue(again.read(file.getPath()));
        assertEquals("链路中断", again.getRootElement().getChildText("zone"));
        assertNull(again.getRootElement().selectChild("device"));
        assertTrue(again.toString().contains("<zone>链路中断</zone>"));
        assertFalse(new XmlManage().read("no-such.xml"));
    }

    public void testComplexAndMatrix() {
        MathComplex a = new MathComplex(3, 4);
        assertEquals(5.0, a.abs(), 1e-12);
        // (3+4i)(1-i) = 3 - 3i + 4i + 4 = 7 + i; dividing by 1-i below gives 3+4i back.
        MathComplex product = a.mul(new MathComplex(1, -1));
        assertEquals(7.0, product.real(), 1e-12);
        assertEquals(1.0, product.imag(), 1e-12);
        MathComplex quotient = product.div(new MathComplex(1, -1));
        assertEquals(3.0, quotient.real(), 1e-12);
        assertEquals(4.0, quotient.imag(), 1e-12);
        assertEquals(-4.0, MathComplex.conj(a).imag(), 1e-12);

        MathMatrix m = new MathMatrix(2, 2);
        // With one index the 2x2 matrix is counted row by row: 0 is (0,0) and 3 is (1,1), as
        // get(1,1) confirms after doubling 4i to 8i. The norm is sqrt(9 + 16) = 5, and the sum's
        // real part is 3.
        m.set(0, 3);
        m.set(3, new MathComplex(0, 4));
        assertEquals(5.0, MathMatrix.norm(m), 1e-12);
        assertEquals(3.0, m.sum().real(), 1e-12);
        MathMatrix doubled = MathMatrix.mul(m, 2);
        assertEquals(8.0, doubled.get(1, 1).imag(), 1e-12);
        // Row 2 lies outside a 2x2 matrix, so Set returns false.
        assertFalse(m.Set(2, 0, 1.0));
    }

    public void testCidSequenceAndByteLog() throws Exception {
        LinkConfigHelper links = LinkConfigHelper.getInstance();
        // 4114 is 0x1012, so the 1000 form here is its hex digits, and the reverse call gives 4114
        // again.
        assertEquals("1012", links.CID_dnss3000To1000("4114"));
        assertEquals(4114, links.CID_dnss1000ToDecimalCid("1012"));
        assertEquals(4114, links.CID_dnss1000ToDecimalCid(links.CID_dnss3000To1000("4114")));
        // Of the indices 0 to 2 only 1 is listed, so 0 and 2 are returned.
        assertEquals("[0, 2]", java.util.Arrays.toString(links.findReverseCollection(new String[] {"1"}, 3)));

        Sequence sequence = new Sequence();
        assertEquals(Long.valueOf(0), sequence.next());
        assertEquals(Long.valueOf(1), sequence.next());

        File file = new File("bytelog/messages.log");
        BytesMsgLogger logger = new BytesMsgLogger(file.getPath());
        // The logger starts disabled, so this line never reaches the file.
        logger.log("off ", new byte[] {1}, 0, 1);
        logger.setEnabled(true);
        // Offset 1 and length 2 select 0x0a and 0xff, each written as two hex digits followed by a
        // space.
        logger.log("sent ", new byte[] {9, 0x0a, (byte) 0xff}, 1, 2);
        assertEquals("sent 0a ff ", new String(Files.readAllBytes(file.toPath())).trim() + " ");
        // A folder can't be opened as the log file: nothing is logged.
        BytesMsgLogger unopened = new BytesMsgLogger("bytelog");
        unopened.setEnabled(true);
        unopened.log("lost ", new byte[] {1}, 0, 1);
    }
}
