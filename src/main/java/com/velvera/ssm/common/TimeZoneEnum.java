/*
 * Defines a fixed catalogue of time zones, each constant carrying a numeric index, a UTC offset
 * string, a daylight-saving flag and a display label. Lookups go by index: convertByIndexToEnum
 * scans a cached array of the constants for the one whose index matches, and convert builds on it
 * to return just the offset string. The indices run from 1 to 139 in declaration order, so each is
 * unique and equals the constant's ordinal plus one. Instances expose the flag and label through
 * getters, while the offset is reached only through convert.
 */
package com.velvera.ssm.common;

public enum TimeZoneEnum {

	/**
	 * Constructor arguments are, in order, the lookup index, the offset as sign, two-digit hours,
	 * colon and two-digit minutes, whether daylight saving is flagged, and the label shown to
	 * users, whose parenthesised prefix repeats the offset.
	 */
	InternationalDateLineWest(1, "-12:00", false, "(UTC-12:00) International Date Line West"),
	CoordinatedUniversalTimeMinus11(2, "-11:00", false, "(UTC-11:00) Coordinated Universal Time-11"),
	AleutianIslands(3, "-10:00", true, "(UTC-10:00) Aleutian Islands"),
	Hawaii(4, "-10:00", false, "(UTC-10:00) Hawaii"),
	/**
	 * Offsets are not always whole hours: this one is minus nine and a half, and later entries
	 * carry +03:30, +05:45, +08:45 and +12:45, so code reading the string must keep the minutes
	 * part.
	 */
	MarquesasIslands(5, "-09:30", false, "(UTC-09:30) Marquesas Islands"),
	Alaska(6, "-09:00", true, "(UTC-09:00) Alaska"),
	CoordinatedUniversalTimeMinus9(7, "-09:00", false, "(UTC-09:00) Coordinated Universal Time-09"),
	BajaCalifornia(8, "-08:00", true, "(UTC-08:00) Baja California"),
	CoordinatedUniversalTimeMinus8(9, "-08:00", false, "(UTC-08:00) Coordinated Universal Time-08"),
	PacificTime_US_Canada(10, "-08:00", true, "(UTC-08:00) Pacific Time (US & Canada)"),
	Arizona(11, "-07:00", false, "(UTC-07:00) Arizona"),
	ChihuahuaLaPazMazatlan(12, "-07:00", false, "(UTC-07:00) Chihuahua, La Paz, Mazatlan"),
	MountainTime_US_Canada(13, "-07:00", true, "(UTC-07:00) Mountain Time (US & Canada)"),
	Yukon(14, "-07:00", false, "(UTC-07:00) Yukon"),
	CentralAmerica(15, "-06:00", false, "(UTC-06:00) Central America"),
	CentralTime_US_Canada(16, "-06:00", true, "(UTC-06:00) Central Time (US & Canada)"),
	EasterIsland(17, "-06:00", true, "(UTC-06:00) Easter Island"),
	GuadalajaraMexicoCityMonterrey(18, "-06:00", false, "(UTC-06:00) Guadalajara, Mexico City, Monterrey"),
	Saskatchewan(19, "-06:00", false, "(UTC-06:00) Saskatchewan"),
	BogotaLimaQuitoRioBranco(20, "-05:00", false, "(UTC-05:00) Bogota, Lima, Quito, Rio Branco"),
	Chetumal(21, "-05:00", false, "(UTC-05:00) Chetumal"),
	EasternTime_US_Canda(22, "-05:00", true, "(UTC-05:00) Eastern Time (US & Canada)"),
	Haiti(23, "-05:00", true, "(UTC-05:00) Haiti"),
	Havana(24, "-05:00", true, "(UTC-05:00) Havana"),
	Indiana_East(25, "-05:00", true, "(UTC-05:00) Indiana (East)"),
	TurksAndCaicos(26, "-05:00", true, "(UTC-05:00) Turks and Caicos"),
	Asuncion(27, "-04:00", true, "(UTC-04:00) Asuncion"),
	AtlanticTime_Canada(28, "-04:00", true, "(UTC-04:00) Atlantic Time (Canada)"),
	Caracas(29, "-04:00", false, "(UTC-04:00) Caracas"),
	Cuiaba(30, "-04:00", false, "(UTC-04:00) Cuiaba"),
	GeorgetownLaPazManausSanJuan(31, "-04:00", false, "(UTC-04:00) Georgetown, La Paz, Manaus, San Juan"),
	Santiago(32, "-04:00", true, "(UTC-04:00) Santiago"),
	Newfoundland(33, "-03:30", true, "(UTC-03:30) Newfoundland"),
	Araguaina(34, "-03:00", false, "(UTC-03:00) Araguaina"),
	Brasilia(35, "-03:00", false, "(UTC-03:00) Brasilia"),
	CayenneFortaleza(36, "-03:00", false, "(UTC-03:00) Cayenne, Fortaleza"),
	CityOfBuenosAires(37, "-03:00", false, "(UTC-03:00) City of Buenos Aires"),
	Greenland(38, "-03:00", false, "(UTC-03:00) Greenland"),
	Montevideo(39, "-03:00", false, "(UTC-03:00) Montevideo"),
	PuntaArenas(40, "-03:00", false, "(UTC-03:00) Punta Arenas"),
	SaintPierreAndMiquelon(41, "-03:00", true, "(UTC-03:00) Saint Pierre and Miquelon"),
	Salvador(42, "-03:00", false, "(UTC-03:00) Salvador"),
	CoordinatedUniversalTimeMinus2(43, "-02:00", false, "(UTC-02:00) Coordinated Universal Time-02"),
	Azores(44, "-01:00", true, "(UTC-01:00) Azores"),
	CaboVerdeIs(45, "-01:00", false, "(UTC-01:00) Cabo Verde Is."),
	/**
	 * Zero offsets are written with a plus sign, so every offset string in the list starts with
	 * either + or -.
	 */
	CoordinatedUniversalTime(46, "+00:00", false, "(UTC+00:00) Coordinated Universal Time"),
	DublinEdinburghLisbonLondon(47, "+00:00", true, "(UTC+00:00) Dublin, Edinburgh, Lisbon, London"),
	MonroviaReykjavik(48, "+00:00", false, "(UTC+00:00) Monrovia, Reykjavik"),
	SaoTome(49, "+00:00", false, "(UTC+00:00) Sao Tome"),
	Casablanca(50, "+01:00", true, "(UTC+01:00) Casablanca"),
	AmsterdamBerlinBernRomeStockholmVienna(51, "+01:00", true, "(UTC+01:00) Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna"),
	BelgradeBratislavaBudapestLjubljanaPrague(52, "+01:00", true, "(UTC+01:00) Belgrade, Bratislava, Budapest, Ljubljana, Prague"),
	BrusselsCopenhagenMadridParis(53, "+01:00", true, "(UTC+01:00) Brussels, Copenhagen, Madrid, Paris"),
	SarajevoSkopjeWarsawZagreb(54, "+01:00", true, "(UTC+01:00) Sarajevo, Skopje, Warsaw, Zagreb"),
	WestCentralAfrica(55, "+01:00", false, "(UTC+01:00) West Central Africa"),
	Amman(56, "+02:00", false, "(UTC+02:00) Amman"),
	AthensBucharest(57, "+02:00", true, "(UTC+02:00) Athens, Bucharest"),
	Beirut(58, "+02:00", true, "(UTC+02:00) Beirut"),
	Cairo(59, "+02:00", false, "(UTC+02:00) Cairo"),
	Chisinau(60, "+02:00", true, "(UTC+02:00) Chisinau"),
	Damascus(61, "+02:00", false, "(UTC+02:00) Damascus"),
	GazaHebron(62, "+02:00", true, "(UTC+02:00) Gaza, Hebron"),
	HararePretoria(63, "+02:00", false, "(UTC+02:00) Harare, Pretoria"),
	HelsinkiKyivRigaSofiaTallinnVilnius(64, "+02:00", true, "(UTC+02:00) Helsinki, Kyiv, Riga, Sofia, Tallinn, Vilnius"),
	Jerusalem(65, "+02:00", true, "(UTC+02:00) Jerusalem"),
	Juba(66, "+02:00", false, "(UTC+02:00) Juba"),
	Kaliningrad(67, "+02:00", false, "(UTC+02:00) Kaliningrad"),
	Khartoum(68, "+02:00", false, "(UTC+02:00) Khartoum"),
	Tripoli(69, "+02:00", false, "(UTC+02:00) Tripoli"),
	Windhoek(70, "+02:00", false, "(UTC+02:00) Windhoek"),
	Baghdad(71, "+03:00", false, "(UTC+03:00) Baghdad"),
	Istanbul(72, "+03:00", false, "(UTC+03:00) Istanbul"),
	KuwaitRiyadh(73, "+03:00", false, "(UTC+03:00) Kuwait, Riyadh"),
	Minsk(74, "+03:00", false, "(UTC+03:00) Minsk"),
	MoscowStPetersburg(75, "+03:00", false, "(UTC+03:00) Moscow, St. Petersburg"),
	Nairobi(76, "+03:00", false, "(UTC+03:00) Nairobi"),
	Volgograd(77, "+03:00", false, "(UTC+03:00) Volgograd"),
	Tehran(78, "+03:30", false, "(UTC+03:30) Tehran"),
	AbuDhabiMuscat(79, "+04:00", false, "(UTC+04:00) Abu Dhabi, Muscat"),
	AstrakhanUlyanovsk(80, "+04:00", false, "(UTC+04:00) Astrakhan, Ulyanovsk"),
	Baku(81, "+04:00", false, "(UTC+04:00) Baku"),
	IzhevskSamara(82, "+04:00", false, "(UTC+04:00) Izhevsk, Samara"),
	PortLouis(83, "+04:00", false, "(UTC+04:00) Port Louis"),
	Saratov(84, "+04:00", false, "(UTC+04:00) Saratov"),
	Tbilisi(85, "+04:00", false, "(UTC+04:00) Tbilisi"),
	Yerevan(86, "+04:00", false, "(UTC+04:00) Yerevan"),
	Kabul(87, "+04:30", false, "(UTC+04:30) Kabul"),
	AshgabatTashkent(88, "+05:00", false, "(UTC+05:00) Ashgabat, Tashkent"),
	Ekaterinburg(89, "+05:00", false, "(UTC+05:00) Ekaterinburg"),
	IslamabadKarachi(90, "+05:00", false, "(UTC+05:00) Islamabad, Karachi"),
	Qyzylorda(91, "+05:00", false, "(UTC+05:00) Qyzylorda"),
	ChennaiKolkataMumbaiNewDelhi(92, "+05:30", false, "(UTC+05:30) Chennai, Kolkata, Mumbai, New Delhi"),
	SriJayawardenepura(93, "+05:30", false, "(UTC+05:30) Sri Jayawardenepura"),
	Kathmandu(94, "+05:45", false, "(UTC+05:45) Kathmandu"),
	Astana(95, "+05:00", false, "(UTC+05:00) Astana"),
	Dhaka(96, "+06:00", false, "(UTC+06:00) Dhaka"),
	Omsk(97, "+06:00", false, "(UTC+06:00) Omsk"),
	Yangon_Rangoon(98, "+06:30", false, "(UTC+06:30) Yangon (Rangoon)"),
	BangkokHanoiJakarta(99, "+07:00", false, "(UTC+07:00) Bangkok, Hanoi, Jakarta"),
	BarnaulGornoAltaysk(100, "+07:00", false, "(UTC+07:00) Barnaul, Gorno-Altaysk"),
	Hovd(101, "+07:00", false, "(UTC+07:00) Hovd"),
	Krasnoyarsk(102, "+07:00", false, "(UTC+07:00) Krasnoyarsk"),
	Novosibirsk(103, "+07:00", false, "(UTC+07:00) Novosibirsk"),
	Tomsk(104, "+07:00", false, "(UTC+07:00) Tomsk"),
	BeijingChongqingHongKongUrumqi(105, "+08:00", false, "(UTC+08:00) Beijing, Chongqing, Hong Kong, Urumqi"),
	Irkutsk(106, "+08:00", false, "(UTC+08:00) Irkutsk"),
	KualaLumpurSingapore(107, "+08:00", false, "(UTC+08:00) Kuala Lumpur, Singapore"),
	Perth(108, "+08:00", false, "(UTC+08:00) Perth"),
	Taipei(109, "+08:00", false, "(UTC+08:00) Taipei"),
	Ulaanbaatar(110, "+08:00", false, "(UTC+08:00) Ulaanbaatar"),
	Eucla(111, "+08:45", false, "(UTC+08:45) Eucla"),
	Chita(112, "+09:00", false, "(UTC+09:00) Chita"),
	OsakaSapporoTokyo(113, "+09:00", false, "(UTC+09:00) Osaka, Sapporo, Tokyo"),
	Pyongyang(114, "+09:00", false, "(UTC+09:00) Pyongyang"),
	Seoul(115, "+09:00", false, "(UTC+09:00) Seoul"),
	Yakutsk(116, "+09:00", false, "(UTC+09:00) Yakutsk"),
	Adelaide(117, "+09:30", true, "(UTC+09:30) Adelaide"),
	Darwin(118, "+09:30", false, "(UTC+09:30) Darwin"),
	Brisbane(119, "+10:00", false, "(UTC+10:00) Brisbane"),
	CanberraMelbourneSydney(120, "+10:00", true, "(UTC+10:00) Canberra, Melbourne, Sydney"),
	GuamPortMoresby(121, "+10:00", false, "(UTC+10:00) Guam, Port Moresby"),
	Hobart(122, "+10:00", true, "(UTC+10:00) Hobart"),
	Vladivostok(123, "+10:00", false, "(UTC+10:00) Vladivostok"),
	LordHoweIsland(124, "+10:30", true, "(UTC+10:30) Lord Howe Island"),
	BougainvilleIsland(125, "+11:00", false, "(UTC+11:00) Bougainville Island"),
	Chokurdakh(126, "+11:00", false, "(UTC+11:00) Chokurdakh"),
	Magadan(127, "+11:00", false, "(UTC+11:00) Magadan"),
	NorfolkIsland(128, "+11:00", true, "(UTC+11:00) Norfolk Island"),
	Sakhalin(129, "+11:00", false, "(UTC+11:00) Sakhalin"),
	SolomonIsNewCaledonia(130, "+11:00", false, "(UTC+11:00) Solomon Is., New Caledonia"),
	AnadyrPetropavlovskKamchatsky(131, "+12:00", false, "(UTC+12:00) Anadyr, Petropavlovsk-Kamchatsky"),
	AucklandWellington(132, "+12:00", true, "(UTC+12:00) Auckland, Wellington"),
	CoordinatedUniversalTimePlus12(133, "+12:00", false, "(UTC+12:00) Coordinated Universal Time+12"),
	Fiji(134, "+12:00", false, "(UTC+12:00) Fiji"),
	ChathamIslands(135, "+12:45", true, "(UTC+12:45) Chatham Islands"),
	CoordinatedUniversalTimePlus13(136, "+13:00", false, "(UTC+13:00) Coordinated Universal Time+13"), 
	NukuAlofa(137, "+13:00", false, "(UTC+13:00) Nuku'alofa"),
	Samoa(138, "+13:00", false, "(UTC+13:00) Samoa"),
	/**
	 * An added constant needs an index not already used; taking 140 leaves every existing index
	 * resolving to the same zone, whereas renumbering would change what convert returns for
	 * indices callers already hold.
	 */
	KiritimatiIsland(139, "+14:00", false, "(UTC+14:00) Kiritimati Island");
        
    /**
     * Key used by both lookup methods; it is passed explicitly rather than taken from ordinal(),
     * so reordering the constants alone does not change it.
     */
    private final int index;

    /**
     * Offset in the form shown in the constants, for example "-08:00" or "+05:45"; convert returns
     * it unchanged.
     */
    private final String timeZoneOffest;
    
    /**
     * Only stored and reported through isApplyDST; nothing in this enum shifts the offset for
     * daylight saving.
     */
    private final boolean applyDST;
    
    /**
     * Full label including the offset prefix; nothing derives one from the other, so editing an
     * offset means editing this text to match.
     */
    private final String timeZoneName;
    
    private TimeZoneEnum(int index, String timeZoneOffest, boolean isApplyDST, String timeZoneName) {
        this.index = index;
        this.timeZoneOffest = timeZoneOffest;
        this.applyDST = isApplyDST;
        this.timeZoneName = timeZoneName;
    }

    /**
     * Returns the offset string for an index, or an empty string when no constant has it, so
     * callers never receive null. For example convert(10) finds PacificTime_US_Canada and returns
     * "-08:00", while convert(0) or convert(140) returns "".
     */
    public static String convert(final int index) {
    	
    	final TimeZoneEnum e = convertByIndexToEnum(index);
    	
    	if (e == null) {
    		return "";
    	}

        return e.timeZoneOffest;
    }
    
    /**
     * Linear scan over all constants, returning the first whose index equals the argument; since
     * indices are unique, that is the only match. Returns null for an unknown index, so callers
     * must check before dereferencing, as convert does.
     */
    public static TimeZoneEnum convertByIndexToEnum(final int index) {
    	
        for (final TimeZoneEnum e : TIMEZONES) {
            if(index == e.index) {
                return e;
            }
        }
        
        return null;
    }
    
    /**
     * Reports the third constructor argument, so Alaska returns true and Hawaii false.
     */
    public boolean isApplyDST() {
        return applyDST;
    }
    
    public String getTimeZoneName() {
    	return this.timeZoneName;
    }
    
	/**
	 * Caches values() once, because each values() call builds a new array copy. It is assigned in
	 * the same static initialisation that creates the constants, before any caller can run the
	 * static lookups.
	 */
	private static final TimeZoneEnum[] TIMEZONES = values();
}
