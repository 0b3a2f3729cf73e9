/*
 * Indexes trusted CA certificates by subject name so that a certificate's issuer can be matched to
 * its trust anchor. Certificates sharing a subject are kept together in an insertion-ordered set,
 * which also drops duplicates. Lookups try each candidate's public key until a signature verifies.
 */
package app.net.tls;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

public final class TrustAnchorIndex implements TrustRootIndex {
     /**
      * Keyed by subject principal; each set holds every anchor with that subject, in the order
      * given to the constructor.
      */
     private final Map<X500Principal, Set<X509Certificate>> certsBySubject = new LinkedHashMap();

     public TrustAnchorIndex(final X509Certificate... caCerts) {
          for (int i = 0, count = caCerts.length; i < count; ++i) {
               final X509Certificate caCert = caCerts[i];
               final X500Principal subject = caCert.getSubjectX500Principal();
               Set<X509Certificate> subjectCerts = certsBySubject.get(subject);
               if (subjectCerts == null) {
                    subjectCerts = new LinkedHashSet(1);
                    certsBySubject.put(subject, subjectCerts);
               }

               subjectCerts.add(caCert);
          }
     }

     /**
      * Equality and hashCode both follow the index contents.
      */
     @Override
	public boolean equals(final Object other) {
          if (other == this) {
               return true;
          } else {
               return !(other instanceof TrustAnchorIndex) ? false
                         : ((TrustAnchorIndex) other).certsBySubject.equals(this.certsBySubject);
          }
     }

     @Override
	public X509Certificate findByIssuerAndSignature(final X509Certificate cert) {
          // Only anchors whose subject equals the certificate's issuer are candidates, and the
          // first whose public key verifies the signature is returned. Null means either no
          // subject matched or no signature verified. Any exception from verify counts as a failed
          // candidate.
          final X500Principal issuer = cert.getIssuerX500Principal();
          final Set<X509Certificate> subjectCerts = certsBySubject.get(issuer);
          if (subjectCerts == null) {
               return null;
          } else {

               for (final Iterator<X509Certificate> iterator = subjectCerts.iterator(); iterator.hasNext();) {
                    final X509Certificate certInd = iterator.next();
                    final PublicKey pubKey = certInd.getPublicKey();

                    try {
                         cert.verify(pubKey);
                         return certInd;
                    } catch (Exception ignored) {
                         // not signed by this candidate; try the next one
                    }
               }

               return null;
          }
     }

     @Override
	public int hashCode() {
          return this.certsBySubject.hashCode();
     }
}
