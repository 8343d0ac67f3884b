package ae.zalratro.smarttraveler.models.visa;

import ae.zalratro.smarttraveler.models.Document;
import ae.zalratro.smarttraveler.models.Fee;

import java.io.Serializable;
import java.util.List;

/**
 * Server reply to a created application: the documents to upload, the fees and the remarks.
 * It is sent back with the filled documents.
 */
public class DocumentFeeResponse implements Serializable {
    private List<Document> documents;
    private List<Fee> fees;
    private String remarks;

    public List<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    public List<Fee> getFees() {
        return fees;
    }

    public String getRemarks() {
        return remarks;
    }
}
