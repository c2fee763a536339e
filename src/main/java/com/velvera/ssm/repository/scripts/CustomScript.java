/*
 * A serializable script entry whose equality and hash code depend only on the inherited path, name
 * and fullPath fields, so two entries built for the same file are equal and hash alike in sets and
 * maps.
 */
package com.velvera.ssm.repository.scripts;

import com.google.common.base.Objects;
import com.velvera.ssm.repository.AbstractCustomFile;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The Class CustomScript.
 */
public class CustomScript extends AbstractCustomFile implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
            return false;
        }
		
		if (!(obj instanceof CustomScript)) {
            return false;
        }
		
		CustomScript other = (CustomScript) obj;
		
		if (!Objects.equal(this.path, other.path)) {
	          return false;
	    }
		
		if (!Objects.equal(this.name, other.name)) {
	          return false;
	    }
		
		if (!Objects.equal(this.fullPath, other.fullPath)) {
	          return false;
	    }
		
		return true;
	}

	@Override
	public int hashCode() {
	    // Hashes the same three fields that equals compares, in the same order, so equal entries
	    // always get equal hash codes.
	    return Arrays.hashCode(new Object[] { path, name, fullPath });
	}
}
