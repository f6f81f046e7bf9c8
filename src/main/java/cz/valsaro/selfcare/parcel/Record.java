/*
 * A Parcelable record made of strings, ints and an active flag, which can be sent across Android
 * parcel boundaries. writeToParcel writes the fields in one fixed order, and Builder(Parcel) reads
 * them back in that same order. Both CREATOR objects decode through that Builder constructor.
 * Records are created only through Builder. Label, note, summary and location are set afterwards
 * with the static setters on Record.
 */
package cz.valsaro.selfcare.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class Record implements Parcelable
{
	/**
	 * Strings start empty and ints start at -1 until a builder or a parcel sets them.
	 */
	public String code = "";
	public String label = "";
	public String note = "";
	public int priority = -1;
	public int start = -1;
	public int end = -1;
	public String detail = "";
	public String summary = "";
	public String location = "";
	public int year = -1;
	public int month = -1;
	public int day = -1;
	public boolean active = false;

	/**
	 * Private, so only the nested Builder can create instances.
	 */
	private Record() {

	}

	/**
	 * Builder has no setter for this field or for note, summary and location, so these static
	 * helpers change an existing record in place.
	 */
	public static void setLabel(Record record, String value) {
		record.label = value;
	}

	public static void setNote(Record record, String value) {
		record.note = value;
	}

	public static void setSummary(Record record, String value) {
		record.summary = value;
	}

	public static void setLocation(Record record, String value) {
		record.location = value;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		// The write order must match Builder(Parcel) exactly, so a new field has to go in the same
		// position in both.
		parcel.writeString(this.code);
		parcel.writeString(this.label);
		parcel.writeString(this.note);
		parcel.writeInt(this.priority);
		parcel.writeInt(this.start);
		parcel.writeInt(this.end);
		parcel.writeString(this.detail);
		parcel.writeString(this.summary);
		parcel.writeString(this.location);
		parcel.writeInt(this.year);
		parcel.writeInt(this.month);
		parcel.writeInt(this.day);
		// The boolean is written as byte 1 or 0, and reading treats any nonzero byte as true.
		parcel.writeByte((byte) (this.active ? 1 : 0));
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public static final Creator<Record> CREATOR = new Creator<Record>() {
		@Override
		public Record[] newArray(int size) {
			return new Record[size];
		}

		@Override
		public Record createFromParcel(Parcel parcel) {
			// Decoding is left to Builder(Parcel), and its record is returned.
			return new Record.Builder(parcel).mRecord;
		}
	};

	public static final class Builder
	{
		/**
		 * Each setter changes this same record in place and returns the builder for chaining.
		 */
		public Record mRecord;

		public Builder() {
			mRecord = new Record();
		}

		/**
		 * A null string written by writeString comes back as null here, replacing the empty
		 * default.
		 */
		public Builder(Parcel parcel) {
			mRecord = new Record();
			mRecord.code = parcel.readString();
			mRecord.label = parcel.readString();
			mRecord.note = parcel.readString();
			mRecord.priority = parcel.readInt();
			mRecord.start = parcel.readInt();
			mRecord.end = parcel.readInt();
			mRecord.detail = parcel.readString();
			mRecord.summary = parcel.readString();
			mRecord.location = parcel.readString();
			mRecord.year = parcel.readInt();
			mRecord.month = parcel.readInt();
			mRecord.day = parcel.readInt();
			mRecord.active = parcel.readByte() != 0;
		}

		public final Builder setCode(String value) {
			mRecord.code = value;
			return this;
		}

		public final Builder setPriority(int value) {
			mRecord.priority = value;
			return this;
		}

		public final Builder setStart(int value) {
			mRecord.start = value;
			return this;
		}

		public final Builder setEnd(int value) {
			mRecord.end = value;
			return this;
		}

		public final Builder setDetail(String value) {
			mRecord.detail = value;
			return this;
		}

		public final Builder setYear(int value) {
			mRecord.year = value;
			return this;
		}

		public final Builder setMonth(int value) {
			mRecord.month = value;
			return this;
		}

		public final Builder setDay(int value) {
			mRecord.day = value;
			return this;
		}

		public final Builder setActive(boolean value) {
			mRecord.active = value;
			return this;
		}

		/**
		 * Yields a Builder that wraps a freshly decoded record.
		 */
		public static final Creator<Builder> CREATOR = new Creator<Builder>() {
			@Override
			public Builder[] newArray(int size) {
				return new Builder[size];
			}

			@Override
			public Builder createFromParcel(Parcel parcel) {
				return new Builder(parcel);
			}
		};
	}
}
