/*
 * Drives LossDetectionManager through a QuicConnection with synthetic packets, and checks
 * acknowledgement, loss declaration, probe timeouts and discarding of packet-number spaces. Each
 * test sends ack-eliciting, in-flight 1000-byte packets built by packet(). It then delivers an
 * AckFrame or calls checkTimer with a chosen time, and inspects the connection's acked, lost and
 * sends lists. Timers are absolute wall-clock milliseconds, so expected values are bounded by
 * System.currentTimeMillis readings taken before and after the calls.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class QuicLossRecoveryTest {

   /**
    * Every entry counts 1000 bytes toward bytesInFlight, so ten sent packets give 10000.
    */
   private static Entry packet(int space, long number) {
      Entry entry = new Entry();
      entry.space = space;
      entry.packetNumber = number;
      entry.size = 1000;
      entry.ackEliciting = true;
      entry.inFlight = true;
      return entry;
   }

   private static List<Long> numbers(Vector<EntryRecord> records) {
      return records.stream().map(r -> r.packetNumber).collect(Collectors.toList());
   }

   @Test
   void ackRemovesAckedPacketsSamplesRttAndDeclaresTrailingOnesLost() {
      QuicConnection conn = new QuicConnection();
      conn.oneRttReady = true;
      conn.peerAddressValidated = true;
      LossDetectionManager ldm = conn.lossDetection;
      long t0 = System.currentTimeMillis();
      for (int pn = 0; pn < 10; pn++) {
         ldm.onPacketSent(packet(2, pn));
      }
      assertEquals(10000, conn.bytesInFlight);

      // As the assertions show, this acknowledges 2 to 4 and 7 to 9. Packets 0, 1, 5 and 6 are at
      // least three below the largest acknowledged number, 9 (6 = 9 − 3), so the packet threshold
      // declares them lost.
      ldm.onAckReceived(2, new AckFrame(0, 7, 9, 2, 4), t0 + 100);

      assertEquals(List.of(2L, 3L, 4L, 7L, 8L, 9L), numbers(conn.acked));
      assertEquals(List.of(0L, 1L, 5L, 6L), numbers(conn.lost));
      // Each of the ten packets was either acknowledged or lost, so nothing is left in flight and
      // the loss timer is cleared.
      assertEquals(0, conn.bytesInFlight);
      assertEquals(9, conn.congestion.largestAcked[2]);
      long rtt = conn.rttEstimator.getSmoothedRtt();
      // The sample is the ack time t0 + 100 minus a send time just after t0, so the smoothed RTT
      // falls between 80 and 100.
      assertTrue(rtt > 80 && rtt <= 100, "rtt " + rtt);
      assertFalse(ldm.hasAckElicitingInFlight());
      assertEquals(0, ldm.lossDetectionTimer);
   }

   @Test
   void packetThresholdAtOnceTimeThresholdWhenTheTimerFires() throws Exception {
      QuicConnection conn = new QuicConnection();
      conn.oneRttReady = true;
      LossDetectionManager ldm = conn.lossDetection;
      long t0 = System.currentTimeMillis();
      for (int pn = 0; pn < 4; pn++) {
         ldm.onPacketSent(packet(2, pn));
      }

      // Only packet 0 is three below the acknowledged 3. Packets 1 and 2 are not lost yet, and a
      // time-threshold loss timer is armed for them.
      ldm.onAckReceived(2, new AckFrame(0, 3, 3), t0 + 150);

      assertEquals(List.of(0L), numbers(conn.lost));
      long timer = ldm.lossDetectionTimer;
      assertTrue(timer >= t0 + 140 && timer <= System.currentTimeMillis() + 150, "timer " + timer);
      // One millisecond before the deadline, checkTimer declares nothing new.
      conn.checkTimer(timer - 1);
      assertEquals(1, conn.lost.size());

      // Sleeps until the timer has passed, plus a 5 ms margin, so the check that follows sees an
      // expired deadline.
      Thread.sleep(Math.max(0, timer - System.currentTimeMillis()) + 5);
      conn.checkTimer(System.currentTimeMillis());

      assertEquals(List.of(0L, 1L, 2L), numbers(conn.lost));
      // The expiry was a loss-timer event, not a probe timeout, so no probe is queued.
      assertTrue(conn.sends.isEmpty());
      assertFalse(ldm.hasAckElicitingInFlight());
   }

   @Test
   void ptoSendsProbesWithDoublingTimeoutAndAnAckResetsIt() {
      QuicConnection conn = new QuicConnection();
      conn.oneRttReady = true;
      conn.peerAddressValidated = true;
      LossDetectionManager ldm = conn.lossDetection;
      conn.peerParams.maxAckDelay = 25;
      // RFC 9002 6.2.1 before any RTT sample (6.2.2): smoothed_rtt 333 + 4 * rttvar (333 / 2, whole ms) + max_ack_delay.
      long pto = 333 + 4 * 166 + 25;
      long t0 = System.currentTimeMillis();
      ldm.onPacketSent(packet(2, 0));
      // With the values above, pto is 333 + 664 + 25 = 1022 ms, and the first deadline is the send
      // time plus 1022.
      long first = ldm.lossDetectionTimer;
      assertTrue(first >= t0 + pto && first <= System.currentTimeMillis() + pto, "timer " + first);

      conn.checkTimer(first);
      assertEquals(List.of(new QuicConnection.Send(2, true)), conn.sends);
      assertEquals(1, ldm.ptoCount);
      // The backoff counts from the original send time: send + 2·pto equals first + pto. The next
      // deadline, send + 4·pto, equals first + 3·pto. Probes do not move that send time.
      assertEquals(first + pto, ldm.lossDetectionTimer);

      conn.checkTimer(ldm.lossDetectionTimer);
      assertEquals(2, conn.sends.size());
      assertEquals(first + 3 * pto, ldm.lossDetectionTimer);
      assertTrue(conn.lost.isEmpty());

      // Acknowledging the only packet resets the PTO count and, with nothing in flight, clears the
      // timer.
      ldm.onAckReceived(2, new AckFrame(0, 0, 0), System.currentTimeMillis());
      assertEquals(0, ldm.ptoCount);
      assertEquals(0, ldm.lossDetectionTimer);
   }

   @Test
   void discardingInitialSpaceReturnsItsPackets() {
      QuicConnection conn = new QuicConnection();
      LossDetectionManager ldm = conn.lossDetection;
      for (int pn = 0; pn < 3; pn++) {
         ldm.onPacketSent(packet(0, pn));
      }
      ldm.onPacketSent(packet(1, 0));

      // The first discard returns the three space-0 packets and the second returns none. The
      // space-1 packet is untouched, so ack-eliciting data is still in flight, and discarding
      // space 2 throws.
      assertEquals(List.of(0L, 1L, 2L), numbers(ldm.discardPacketNumberSpace(0)));
      assertEquals(0, ldm.discardPacketNumberSpace(0).size());
      assertTrue(ldm.hasAckElicitingInFlight());
      assertThrows(ProtocolException.class, () -> ldm.discardPacketNumberSpace(2));
   }
}
