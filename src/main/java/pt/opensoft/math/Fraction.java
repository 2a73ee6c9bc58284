/*
 * Represents a signed rational number as a sign in _signal plus non-negative numerator and
 * denominator longs, along with lists of their prime factors that Prime.factors builds on first
 * use. Arithmetic works on copies: multiply and divide append the other operand's factor lists,
 * while add and subtract cross-multiply through the factor lists and then sum the signed
 * numerators. Each result is reduced by cancelling shared factors and recomputing the products.
 * Setting a numerator or denominator to a new value drops the matching cached list, so the lists
 * and the longs stay in step only through the setters, recalc and reduce.
 */
package pt.opensoft.math;

import java.util.ArrayList;
import java.util.List;

public class Fraction extends Number implements Comparable {
	public static final Fraction ZERO = new Fraction(0,1);
	public static final Fraction ONE  = new Fraction(1,1);

	/**
	 * Appends each factor of b other than 1 to a, creating a when it is null; a null b returns a
	 * unchanged. A factor of 1 is skipped, while a factor of 0 is kept and later makes recalc's
	 * product 0.
	 */
	protected static List append(List a, List b) {
		if(b==null)
			return a;
		if(a==null)
			a = new ArrayList(b.size());

		for(int i=0; i<b.size(); i++) {
			Long f = (Long)b.get(i);
			if(f.longValue() != 1)
				a.add(f);
		}
		return a;
	}

	/**
	 * The copy is shallow: the list is new but holds the same Long objects, so removals made by
	 * reduce on a copied fraction leave the source fraction's lists intact.
	 */
	protected static List copy(List list) {
		if(list==null)
			return null;
		if(list.size()==0)
			return new ArrayList();

		List copy = new ArrayList(list.size());
		for(int i=0; i<list.size(); i++)
			copy.add(list.get(i));
		return copy;
	}

	/**
	 * _signal stays +1 or -1 and carries the sign, so _numerator and _nominator hold absolute
	 * values; the two lists stay null until getNumerators or getNominators builds them.
	 */
	protected int  _signal = 1;
	protected long _numerator = 0;
	protected long _nominator = 0;
	protected List _numerators = null;
	protected List _nominators = null;

	/**
	 * Parses "n" as n/1, or "n/d" split at the first slash, so "-3/4" gives numerator -3 and
	 * denominator 4; other text makes Long.parseLong throw NumberFormatException.
	 */
	public Fraction(String fraction) {
		int pos = fraction.indexOf("/");
		if(pos == -1)
			init(Long.parseLong(fraction), 1, false);
		else
			init(
				Long.parseLong(fraction.substring(0, pos)),
				Long.parseLong(fraction.substring(pos+1)),
				false);
	}

	public Fraction(long numerator, long nominator) {
		init(numerator, nominator, false);
	}

	/**
	 * A negative numerator and a negative denominator each flip _signal, so -3/-4 ends as +3/4;
	 * the constructors pass reduce=false, so 2/4 stays 2/4 until reduce is called.
	 */
	protected void init(long numerator, long nominator, boolean reduce) {
		if(nominator==0)
			throw new ArithmeticException("division by 0: " + numerator + "/" + nominator);

		setNumerator(numerator);
		setNominator(nominator);
		if(reduce)
			reduce();
	}

	protected void appendNumerators(List numerators) {
		append(getNumerators(), numerators);
	}

	protected void appendNominators(List nominators) {
		append(getNominators(), nominators);
	}

	/**
	 * Returns a copy of this object.
	 *
	 * @return clone
	 */
	public Fraction copy() {
		Fraction copy = new Fraction(_numerator, _nominator);
		copy._signal = this._signal;
		copy._numerators = copy(this._numerators);
		copy._nominators = copy(this._nominators);
		return copy;
	}

	/**
	 * Drops the cached factors when the stored magnitude differs from the argument. A negative
	 * argument flips _signal rather than setting it, so a caller that wants the argument's sign
	 * must first reset _signal to 1, as add does.
	 */
	protected void setNumerator(long numerator) {
		if(_numerator != numerator)
			_numerators = null;

		if(numerator < 0)
			_signal *= -1;
		_numerator = Math.abs(numerator);
	}

	protected void setNominator(long nominator) {
		if(_nominator != nominator)
			_nominators = null;

		if(nominator < 0)
			_signal *= -1;
		_nominator = Math.abs(nominator);
	}

	public long getNumerator() {
		return _numerator;
	}

	public long getNominator() {
		return _nominator;
	}

	protected int getSignal() {
		return _signal;
	}

	/**
	 * Factorizes on first use and caches the list; append and reduce modify this list in place, so
	 * it is live state rather than a snapshot.
	 */
	protected List<Long> getNumerators() {
		if(_numerators == null)
			_numerators = Prime.factors(_numerator);
		return _numerators;
	}

	protected List<Long> getNominators() {
		if(_nominators == null)
			_nominators = Prime.factors(_nominator);
		return _nominators;
	}

	/**
	 * Converts the fraction into its prime factors.
	 *
	 * WARNING - has side-effects:
	 * - current fraction object will be modified in order to retain
	 *   the prime factor lists
	 */
	public void factorize() {
		getNumerators();
		getNominators();
	}

	/**
	 * Reduces the fraction to its minimum form.
	 *
	 * WARNING - has side-effect:
	 * - current fraction object will be modified (prime factor lists)
	 */
	public void reduce() {
		// Cancels in the cached lists first, then recalc rebuilds the longs: for 6/4, [2, 3] over
		// [2, 2] loses one 2 on each side, leaving [3] over [2], which gives 3/2.
		reduce(getNumerators(), getNominators());
		recalc();
	}

	/**
	 * Multiplies out each factor list, so a list holding only 1 gives 1 and any 0 factor gives 0.
	 */
	protected void recalc() {
		_numerator = 1;
		for(Object numerator: getNumerators())
			_numerator *= (Long) numerator;

		_nominator = 1;
		for(Object nominator: getNominators())
			_nominator *= (Long) nominator;
	}

	/**
	 * Works in place on both lists. Each numerator factor is removed together with the first equal
	 * factor in the denominator list (List.remove(Object) drops one match), and decrementing i
	 * keeps the loop from skipping the element that shifts into the freed slot.
	 */
	protected static void reduce(List numerators, List nominators) {
		// Cancela todos os factores iguais nos numeradores e nominadores
		for(int i=0; i<numerators.size(); i++) {
			// numerator value
			Long n = (Long)numerators.get(i);

			// remove multiplication-neutral values
			if(n.longValue() == 1) {
				numerators.remove(i);
				i--;
			}
			// remove primes present in both numerators and nominators
			else if(nominators.contains(n)) {
				numerators.remove(i);
				i--;
				nominators.remove(n);
			}
		}

		// remove leftover ones while other nominator factors remain
		for(int i=0; i<numerators.size(); i++) {
			Long n = (Long)numerators.get(i);
			if(n.longValue() == 1 && nominators.size() > 1) {
				numerators.remove(i);
				i--;
			}
		}

		for(int i=0; i<nominators.size(); i++) {
			Long d = (Long)nominators.get(i);
			if(d.longValue() == 1 && nominators.size() > 1) {
				nominators.remove(i);
				i--;
			}
		}

		// make sure both nominator/numerator are not empty
		if(numerators.size() == 0)
			numerators.add(new Long(1));
		// Refilling an emptied side with a single 1 lets toFactorizedString print "1" there;
		// recalc would give 1 either way.
		if(nominators.size() == 0)
			nominators.add(new Long(1));
	}

	/**
	 * Factorizes first because it reads the two lists directly. A side with several factors is
	 * parenthesised, so -12/5 prints as "-(2 * 2 * 3) / 5".
	 */
	public String toFactorizedString() {
		factorize();

		StringBuilder buffer = new StringBuilder(32);
		if(_signal < 0) buffer.append("-");

		// numerator
		if(_numerators.size() > 1)
			buffer.append("(");
		for(int i=0; i<_numerators.size(); i++) {
			if(i > 0)
				buffer.append(" * ");
			Long l = (Long)_numerators.get(i);
			buffer.append(l.longValue());
		}
		if(_numerators.size() > 1)
			buffer.append(")");

		buffer.append(" / ");

		// nominator
		if(_nominators.size() > 1)
			buffer.append("(");
		for(int i=0; i<_nominators.size(); i++) {
			if(i > 0)
				buffer.append(" * ");
			Long l = (Long)_nominators.get(i);
			buffer.append(l.longValue());
		}
		if(_nominators.size() > 1)
			buffer.append(")");

		return buffer.toString();
	}

	/**
	 * this + fraction
	 */
	public Fraction add(Fraction fraction) {
		return this.add(fraction, 1);
	}

	/**
	 * this (+/-) fraction;
	 * mul==1 adds
	 * mul==-1 subtracts
	 */
	protected Fraction add(Fraction fraction, int mul) {
		// this fraction
		Fraction f1 = this.copy();
		Fraction f2 = fraction.copy();

		// calculate numerator and nominator
		if(this.getNominator() != fraction.getNominator()) {
			// Cross-multiplies through the factor lists: f1 takes the other denominator's factors
			// on top and bottom, and f2 takes this denominator's factors on top only, because only
			// f2's numerator is read afterwards. For 1/2 + 1/3, f1 becomes 3/6 and f2's numerator
			// becomes 2, so the sum is 5/6.
			f1.appendNumerators(fraction.getNominators());
			f1.appendNominators(fraction.getNominators());
			f1.recalc();

			f2.appendNumerators(this.getNominators());
			f2.recalc();
		}

		// The signed numerators are summed and setNumerator, from a positive sign, takes the sign
		// of the sum and clears the stale numerator factors.
		long numerator = f1.getSignal() * f1.getNumerator() + mul * f2.getSignal() * f2.getNumerator();
		f1._signal = 1;
		f1.setNumerator(numerator);
		// The new numerator is refactorized during reduce, so 1/4 + 1/4 sums to 2/4, then [2] over
		// [2, 2] cancels to 1/2.
		f1.reduce();
		return f1;
	}

	/**
	 * this - fraction
	 */
	public Fraction subtract(Fraction fraction) {
		return add(fraction, -1);
	}

	/**
	 * Appends the other operand's factors to a copy, multiplies the signs and reduces: for 2/3 *
	 * 3/4, [2, 3] over [3, 2, 2] cancels to 1/2.
	 */
	public Fraction multiply(Fraction fraction) {
		Fraction result = this.copy();
		result.appendNumerators(fraction.getNumerators());
		result.appendNominators(fraction.getNominators());
		result._signal *= fraction._signal;
		result.reduce();
		return result;
	}

	/**
	 * Dividing by a zero fraction throws ArithmeticException, as a zero denominator does.
	 */
	public Fraction divide(Fraction fraction) {
		if(fraction.isZero())
			throw new ArithmeticException("division by 0: " + this + " / " + fraction);
		Fraction result = this.copy();
		// Multiplies by the reciprocal by crossing the other operand's lists: its denominator
		// factors go on top and its numerator factors go below.
		result.appendNumerators(fraction.getNominators());
		result.appendNominators(fraction.getNumerators());
		result._signal *= fraction._signal;
		result.reduce();
		return result;
	}

	/**
	 * Compares the stored magnitudes without reading _signal, so 2/2 counts as one without being
	 * reduced.
	 */
	public boolean isOne() {
		return getNumerator() == getNominator();
	}

	public boolean isZero() {
		return getNumerator() == 0;
	}

	public boolean isPositive() {
		return getSignal() >= 0;
	}

	public boolean isNegative() {
		return getSignal() < 0;
	}

	public byte byteValue() {
		return (byte) longValue();
	}

	/**
	 * Applies _signal here because the stored parts are magnitudes.
	 */
	public double doubleValue() {
		return (double)_signal * getNumerator() / (double)getNominator();
	}

	public float floatValue() {
		return (float)_signal * getNumerator() / (float)getNominator();
	}

	public int intValue() {
		return (int) longValue();
	}

	/**
	 * Rounds to the nearest whole number, with halves going up, instead of truncating: 7/2 gives 4
	 * and -7/2 gives -3. The int, short and byte values are narrowed from this result.
	 */
	public long longValue() {
		return Math.round(doubleValue());
	}

	public short shortValue() {
		return (short) longValue();
	}

	/**
	 * Cheap checks come first: zero numerators, then equal denominators compared directly. Only
	 * when both fail are the two sides reduced, on copies so that neither object changes; 2/4 and
	 * 3/6 both reduce to 1/2.
	 */
	public boolean equals(Object obj) {
		// is obj a Fraction?
		if(!(obj instanceof Fraction))
			return false;
		Fraction fraction = (Fraction) obj;

		// 0/a == 0/b == 0
		if(this.getNumerator() == 0)
			return fraction.getNumerator() == 0;

		// a/c == b/c (same denominators)
		if(this.getNominator() == fraction.getNominator())
			return this.getNumerator() == fraction.getNumerator() && this.getSignal() == fraction.getSignal();

		// different signs are never equal
		if(this.getSignal() != fraction.getSignal())
			return false;

		// reduce both fractions
		Fraction f1 = this.copy();
		f1.reduce();
		Fraction f2 = fraction.copy();
		f2.reduce();

		return f1.getNominator() == f2.getNominator()
			&& f1.getNumerator() == f2.getNumerator()
			&& f1.getSignal() == f2.getSignal();
	}

	/**
	 * Subtracts and reads the sign of the difference as a double; a non-Fraction argument makes
	 * the cast throw ClassCastException.
	 */
	public int compareTo(Object obj) {
		Fraction fraction = this.subtract((Fraction) obj);
		double dif = fraction.doubleValue();
		if(dif > 0)
			return 1;
		if(dif < 0)
			return -1;
		return 0;
	}

	/**
	 * Prints the stored form, which may be unreduced, so 2/4 prints as "2/4"; the String
	 * constructor accepts this format.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(32);
		if(_signal < 0)
			buffer.append("-");
		buffer.append(_numerator);
		buffer.append("/");
		buffer.append(_nominator);
		return buffer.toString();
	}

	/**
	 * Hashes the reduced form, and every zero alike, so equal fractions such as 1/2 and 2/4 hash
	 * alike.
	 */
	public int hashCode() {
		if(isZero())
			return 0;
		// Reduces a copy so that hashing leaves this fraction's stored form unchanged.
		Fraction reduced = this.copy();
		reduced.reduce();
		int result = reduced._signal;
		result = 29*result + (int)(reduced._numerator ^ (reduced._numerator >>> 32));
		result = 29*result + (int)(reduced._nominator ^ (reduced._nominator >>> 32));
		return result;
	}

	/**
	 * Works as a command-line calculator: args[0] is the operator and the remaining arguments are
	 * folded left to right, so "+ 1/2 1/3" prints "1/2 + 1/3 = 5/6". An unknown operator leaves
	 * the result unchanged.
	 */
	public static void main(String[] args) throws Throwable {
		Fraction result = new Fraction(args[1]);
		for(int i=2; i<args.length; i++) {
			Fraction fraction = new Fraction(args[i]);

			System.out.print(result + " " + args[0] + " " + fraction + " = ");

			if(args[0].equals("+"))
				result = result.add(fraction);
			else if(args[0].equals("-"))
				result = result.subtract(fraction);
			else if(args[0].equals("*"))
				result = result.multiply(fraction);
			else if(args[0].equals("/"))
				result = result.divide(fraction);

			System.out.println(result);
		}

		System.out.println();
		System.out.println(result + " = " + result.toFactorizedString());
	}
}
